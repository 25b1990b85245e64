package com.netease.v5.update;

import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

import com.netease.v5.resource.ResourceHelper;

public final class UpdateManager 
{
    static final String TAG = "VersionUtil";
    
    public static final String updateServerUrl = ResourceHelper.getString("update_server_url");
    
    Context context = null;
    
    Handler handler = new UpdateHandler(this);

    public UpdateManager(Context context)
    {
        this.context = context;
    }
    
    public static String getVersionName(Context context) 
    {
        String versionName = null;
        
        try 
        {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(ResourceHelper.getString("app_package"), 0);
            
            versionName = packageInfo.versionName;    
        } 
        catch (PackageManager.NameNotFoundException e)
        {
            e.getMessage();
        }
        
        return versionName;
    }
    
    /**
     * Builds an update request for the given version and sends it.
     * @param version the current version name
     * @return the server response, or null on failure
     */
    private JSONObject buildUpdateRequest(String version) {
        JSONObject retJson = null;
        
        JSONObject json = null;
        try
        {
            json = new JSONObject();
            json.put(UpdateKeys.KEY_ACTION, UpdateKeys.KEY_UPDATE);

            JSONObject data = new JSONObject();
            data.put(UpdateKeys.KEY_PLATFORM, "android");
            data.put(UpdateKeys.KEY_VERSION, version);
            json.put(UpdateKeys.KEY_DATA, data);

            retJson = sendRequest(json.toString());
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        
        return retJson;
    }
    
    /**
     * Sends the update request to the update server.
     * @param request the request body
     * @return the parsed response, or null on failure
     */
    private JSONObject sendRequest(String request){
        JSONObject retJson = null;
        
        UpdateClient client = new UpdateClient(context);

        try 
        {
            String retStr = null;
            
            synchronized(client)
            {
                retStr = client.post(request, updateServerUrl);
            }

            retJson = new JSONObject(retStr);
        } 
        catch (Exception e)
        {
            e.printStackTrace();
        }
        
        return retJson;
    }

    /**
     * Checks for an update.
     * @param version the current version name
     * @return the server response as a string if an update is needed, otherwise null
     */
    public final String checkUpdate(String version)
    {        
        try
        {
            JSONObject retJson = buildUpdateRequest(version);
            String needUpdate = retJson.getString("needUpdate");
            
            if (needUpdate.equalsIgnoreCase("true")) {
                return retJson.toString();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        
        return null;
    }

    /**
     * Checks for an update on a background thread and downloads the
     * apk file into the cache directory.
     */
    public final void downloadApk() {
        File f = context.getCacheDir();
        String savePath = f.getAbsolutePath() + "/" + ResourceHelper.getString("apk_filename");
        
        Thread thread = new Thread(new DownloadTask(this, savePath));
        thread.start();
    }

    /**
     * Show the update dialog.
     * 
     * @param context
     *            The context of current activity
     * @param cachePath
     *            The path of the downloaded apk file
     * @param description
     *            The content text to show
     * @param newVersion
     *            The new version to show
     */
    public final void showUpdateDialog(Context context, String cachePath,
            String description, String newVersion)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        
        builder.setIcon(ResourceHelper.getDrawable("ic_launcher"));
        builder.setTitle(ResourceHelper.getString("confirm_install_title"));
        
        StringBuilder stringBuilder = new StringBuilder();
        
        String title = ResourceHelper.getString("apk_title");
        if (title != null)
        {
            stringBuilder.append(title);
        }        
        
        if (newVersion != null)
        {
            stringBuilder.append(newVersion + "\n\n");
        }
        
        if (description != null)
        {
            stringBuilder.append(description.replaceAll("\\|", "\n"));
        }

        builder.setMessage(stringBuilder.toString());
        builder.setPositiveButton(
                ResourceHelper.getStringId("button_setup_enter"),
                new InstallClickListener(this, cachePath, context));
        
        builder.setNegativeButton(
                ResourceHelper.getString("button_cancel"),
                new CancelClickListener(this));

        builder.show();
    }
    
    public final boolean downloadFile(String fileUrl, String savePath) {
        boolean ret = false;

        try 
        {
            UpdateClient client = new UpdateClient(context);
            ret = client.download(fileUrl, savePath);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return ret;
    }
}
