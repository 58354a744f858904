/*
 * Exposes one plugin revision, chosen once per process, on top of a BundleArchive. The first
 * Bundle built in the process fixes the static current version. Later instances share that version
 * until resetCurrent re-reads the archive default. In plug mode the host's own versionCode is
 * used, falling back to the archive default, and provider registration and crash handling are
 * started for that revision. Path, manifest and package getters all resolve against current, while
 * default, next-version and purge calls pass through to the archive.
 */
package com.zenlavia.pp.content;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.zenlavia.packer.app.LoaderInstance;
import com.zenlavia.packer.app.PlugInfo;
import com.zenlavia.packer.app.UpdateCallback;
import com.zenlavia.pp.classloader.systemservice.ContentProviderHandler.ContentProviderManager;
import com.zenlavia.pp.util.CrashHandler;

import java.util.List;

public class Bundle{
	private BundleArchive m_Archive = null;
    /**
     * Static, so only the first constructor picks the version; every later constructor just builds
     * its own archive and returns.
     */
    private static boolean current_lock = false;
    private static int current = -1;
    public Bundle(LoaderInstance loaderInstance, Context mContext){
    	m_Archive = new BundleArchive(loaderInstance, mContext);
    	if(current_lock){
    		return;
    	}
    	current_lock = true;
    	if(loaderInstance.isPlug()){
    		try {
				current = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionCode;
			} catch (PackageManager.NameNotFoundException e) {
				current = m_Archive.getDefault();
			}
    		// getPlugInfo reads current, so this registration must stay after current is assigned
    		// above.
    		ContentProviderManager.getInstance().registerProviderForBundle(getPlugInfo());
    		CrashHandler.getInstance().init(mContext, loaderInstance);
    	}else{
    		current = m_Archive.getDefault();
    	}
    }
	public boolean exists() {
		// Both -1 (no default, or its bundle.apk missing) and 0 count as no bundle.
		return getCurrent()>0;
	}
	public boolean setDefault(int versionCode){
		return m_Archive.setDefault(versionCode,true);
	}
	public boolean reset() {
		// Writes -1 without checking for a file; in the main process this is only staged as the
		// next version, not applied at once.
		m_Archive.setDefaultUnCheck(-1,true);
		return true;
	}
	public int getCurrent(){
		return current;
	}
	public void  resetCurrent(){
		current = m_Archive.getDefault();
	}
	public int getDefault(){
		return m_Archive.getDefault();
	}
	public int getNextVersion(){
		return  m_Archive.getNextVersion();
	}
	public int getRevisionCount(){
		return m_Archive.getRevisionCount();
	}
	public List<Integer> getRevisions(){
		return m_Archive.getRevisions();
	}
	public void purgeAll(){
		// Keeps the default, the current and the staged next versions, and deletes every other
		// revision directory.
		m_Archive.purgeAll(new int[]{this.getDefault(),this.getCurrent(),this.getNextVersion()});
	}
	public void purge(int versionCode){
		// Refuses to delete the revision this process is using; the archive additionally refuses
		// the default and the staged next version.
		if(versionCode==getCurrent()){
			return;
		}
		m_Archive.purge(versionCode);
	}
	public String getDexCacheParentDirectPath() {
		return  m_Archive.getDexCacheParentDirectPath(getCurrent());
	}
	public String getSource() {
		return  m_Archive.getSource(getCurrent());
	}
	public String getDataDir(){
		return  m_Archive.getDataDir(getCurrent());
	}
	public String getFileDir(){
		return  m_Archive.getFileDir(getCurrent());
	}
	public PackageInfo getPackageInfo(int flags){
		return  m_Archive.getPackageInfo(getCurrent(), flags);
	}
	public PlugInfo getPlugInfo() {
		return m_Archive.getPlugInfo(getCurrent());
	}
	public PlugInfo getAndroidManifest(){
		return m_Archive.getAndroidManifest(getCurrent());
	}
	public String getLibraryDirectory() throws Exception {
		return m_Archive.getLibraryDirectory(getCurrent());
	}
	public void installPlug(Context base, String uri,boolean NEED_VERIFY_CERT,boolean process_protection,
			UpdateCallback callback) {
		m_Archive.installPlug(base, uri, NEED_VERIFY_CERT, process_protection, callback);
	}
}
