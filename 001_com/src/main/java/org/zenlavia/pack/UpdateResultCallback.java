/*
 * Receives the result of a plugin update. On success it makes the updated plugin the default,
 * posts the success and reports it to the server. Otherwise it posts a FailureRunnable with the
 * loader's code and message and reports an install failure. Exceptions from the server reports are
 * only printed, because the listener has already been given the result.
 */
package org.zenlavia.pack;

import com.zenlavia.packer.app.PluginLoader;
import com.zenlavia.packer.app.UpdateCallback;

class UpdateResultCallback implements UpdateCallback {
    final UpdateThread parent;
    UpdateResultCallback(UpdateThread updateThread) {
        parent = updateThread;
    }

    @Override
    public void callback(int error, int plugId, String message) {
        if (error == UpdateCallback.SUCCESS) {
            // The new default is set before the success is posted, so the listener already sees
            // it.
            PluginLoader.getInstance().getFrame().setDefault(plugId);
            parent.parent.manager.handler.post(new SuccessRunnable(this));
            try {
                parent.parent.reportInstallSuccess(parent.md5, Integer.parseInt(parent.downloadInfo.getVersion()));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            parent.parent.manager.handler.post(new FailureRunnable(this, error, message));
            try {
                parent.parent.reportInstallFailure(message, parent.md5, Integer.parseInt(parent.downloadInfo.getVersion()));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
