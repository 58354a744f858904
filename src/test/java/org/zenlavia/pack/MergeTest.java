/*
 * Runs three failing merges end to end under Robolectric and checks the error each one reports
 * through OnMergeListener.onFail. startMergeService must run before any merge, so that binding to
 * MergeServeice gets the binder of a service created in this process. Each merge writes its inputs
 * into the JUnit temporary folder and builds a MergeInfo from them. It then idles the main looper
 * before reading the result. The good patch is a real bsdiff that jbsdiff makes from two short
 * byte strings, and the broken one is its first 40 bytes.
 */
package org.zenlavia.pack;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.zenlavia.libmerge.common.MergeServeice;
import com.zenlavia.libmerge.data.MergeInfo;

import io.sigpipe.jbsdiff.Diff;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Merges through PatchMerger → MergeServeice → the native patcher that fail, each with its reason. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MergeTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** The system's part: it starts MergeServeice (":merge") for whoever binds it. */
    static void startMergeService(Context app) {
        // Robolectric creates the service in this process and hands its onBind binder to whatever
        // binds with an intent for MergeServeice, so no separate process runs.
        shadowOf((Application) app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, MergeServeice.class),
                new ComponentName(app, MergeServeice.class), Robolectric.setupService(MergeServeice.class).onBind(null));
    }

    @Test
    public void aBrokenPatchAnotherOldApkOrAnotherPatchFileFailsTheMerge() throws Exception {
        startMergeService(RuntimeEnvironment.getApplication());
        byte[] old = "old apk: classes, resources and a manifest".getBytes();
        byte[] updated = "new apk: classes, more resources and a manifest".getBytes();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Diff.diff(old, updated, out);
        File patch = write("patch", out.toByteArray());
        // The cut keeps the 32-byte bsdiff header but leaves the blocks after it short.
        File broken = write("broken", Arrays.copyOf(out.toByteArray(), 40));
        File oldApk = write("old.apk", old);
        File otherApk = write("other.apk", "another apk: other classes".getBytes());

        // The broken patch's MD5 is taken from itself, so its MD5 check passes and only applying
        // it can fail, which is reported as code -2.
        assertEquals("patch failed with code -2", merge(oldApk, broken, broken, updated));
        // This is a valid patch with a matching MD5, applied to a different old file, so the
        // output is not the updated bytes and the merged-file check fails.
        assertEquals("merged file md5 verify fail", merge(otherApk, patch, patch, updated));
        // The old file and patch are right, but the expected patch MD5 is the broken file's, so
        // the patch check fails.
        assertEquals("patch md5 verify fail", merge(oldApk, patch, broken, updated));
    }

    private File write(String name, byte[] bytes) throws Exception {
        File f = new File(tmp.getRoot(), name);
        Files.write(f.toPath(), bytes);
        return f;
    }

    /** Merges and returns the failure, with patchMd5From and the new file's bytes giving the MD5s. */
    private String merge(File old, File patch, File patchMd5From, byte[] updated) throws Exception {
        // Every call writes to the same name, so each merge overwrites the previous expected file;
        // all three also share one new.apk path.
        File expected = write("expected", updated);
        MergeInfo info = new MergeInfo();
        info.setOldFilePath(old.getPath());
        info.setPatchFilePath(patch.getPath());
        // patchMd5From lets a case give a patch an MD5 that is not its own.
        info.setPatchFileVerifyMd5(Md5Utils.getFileMd5(patchMd5From));
        info.setNewFilePath(new File(tmp.getRoot(), "new.apk").getPath());
        info.setNewFileVerifyMd5(Md5Utils.getFileMd5(expected).toUpperCase());
        // A one-element array is used because the anonymous listener can only write through an
        // effectively final variable; it stays null if neither callback runs.
        String[] result = new String[1];
        new PatchMerger(RuntimeEnvironment.getApplication()).merge(null, info, new OnMergeListener() {
            public void onSuccess(String filePath) {
                result[0] = "success";
            }

            public void onFail(String error) {
                result[0] = error;
            }
        });
        // Runs whatever is queued on the main looper, so a callback delivered there has run before
        // result[0] is read.
        shadowOf(Looper.getMainLooper()).idle();
        return result[0];
    }
}
