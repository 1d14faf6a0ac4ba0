package garbevik.flash.mobile;

import air.com.mafa.BabyHalenKitchenTime.R;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import java.net.URISyntaxException;

/**
 * This class is used to check if the Adobe AIR runtime is installed.
 */
public class AIRRuntimeChecker 
{
    /**
     * The AIR runtime package identifier.
     */
    private static String RUNTIME_PACKAGE_ID = "com.adobe.air";
    
    /**
     * A flag indicating if the runtime has been loaded in app.
     */
    private boolean runtimeClassesLoaded;
    
    /**
     * Current context.
     */
    private Context context;
    
    /**
     * Creates a new instance of this class.
     * 
     * @param context the current context
     */
    public AIRRuntimeChecker(Context context)
    {
        this.context = context;
    }
    
    /**
     * Builds the intent from the URI and replaces its action. FLAG_ACTIVITY_NEW_TASK lets a
     * non-Activity context start it. A bad URI or a missing handler is silently ignored.
     */
    private void startIntent(String action, String uri) {
        try {
            Intent intent;
            intent = Intent.parseUri(uri, 0);
            intent.setAction(action);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (URISyntaxException e) {
        } catch (ActivityNotFoundException e) {
        }
    }

    /** 
     * Checks if the Adobe AIR runtime is installed. If the runtime is not installed, it presents a message
     * that asks the user to confirm the installation procedure.
     * 
     * @param context the current context
     * @return <code>true</code> if the AIR runtime is installed
     */
    public static boolean check(Context context)
    {
        return new AIRRuntimeChecker(context).checkAIRRuntime();
    }
    
    private boolean isRuntimeInstalled()
    {
        PackageManager pm = context.getPackageManager();
        
        try
        {
            // Only whether the lookup throws matters; the returned info is not used.
            pm.getPackageInfo(RUNTIME_PACKAGE_ID, PackageManager.GET_GIDS);
            return true;
        }
        catch (PackageManager.NameNotFoundException e)
        {
            return false;
        }
    }
    
    /**
     * Returns true if the AIR runtime is installed on external storage.
     * 
     * @return true if the runtime is installed on external storage
     */
    private boolean isRuntimeOnExternalStorage()
    {
        PackageManager pm = context.getPackageManager();
        
        try
        {
            // Reached only after isRuntimeInstalled returned false.
            ApplicationInfo info = pm.getApplicationInfo(RUNTIME_PACKAGE_ID, PackageManager.GET_UNINSTALLED_PACKAGES);
            
            return (info.flags & ApplicationInfo.FLAG_EXTERNAL_STORAGE) == ApplicationInfo.FLAG_EXTERNAL_STORAGE;
        }
        catch (PackageManager.NameNotFoundException e)
        {
            return false;
        }
    }
    
    private boolean loadCaptiveRuntimeClasses()
    {
        try
        {
            // Succeeds when the runtime classes ship inside this app. Class.forName throws rather
            // than returning null, so any successful lookup returns true.
            Class<?> aaw = Class.forName("com.adobe.air.AndroidActivityWrapper");
            
            if (aaw != null)
            {
                // The flag lives on this instance only; the static check creates a new instance
                // every call.
                runtimeClassesLoaded = true;   
            }
            
            return true;
        }
        catch (Exception e)
        {
            // Ignore
        }
        
        return false;
    }
    
    /**
     * Presents an installation dialog.
     *
     * @param titleId the message's title
     * @param message the message text
     * @param installMsg install or uninstall the application
     * @param cancelMsg cancel or exit
     */
    private void showDialog(int titleId,String message, int installMsg, int cancelMsg)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
  
        builder.setTitle(titleId);
        builder.setMessage(message);
        builder.setPositiveButton(installMsg, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                startIntent(Intent.ACTION_VIEW, "http://m.app.mi.com/detail/5930");
                // The process ends after opening the page, and likewise on exit or cancel, so the
                // app never continues without the runtime.
                System.exit(0);
            }
        });
        builder.setNegativeButton(cancelMsg, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                System.exit(0);
            }
        });
        
        builder.setOnCancelListener(new DialogInterface.OnCancelListener()
        {
            @Override
            public void onCancel(DialogInterface dialog)
            {
                System.exit(0);
            }
        });        
        
        // show returns at once, so checkAIRRuntime returns false while the dialog is still up.
        builder.show();
    }
    
    /**
     * Presents the Adobe AIR runtime installation dialog.
     */
    private void showRuntimeNotInstalledDialog()
    {          
        showDialog(R.string.title_adobe_air, 
        		context.getString(R.string.text_runtime_required)+context.getString(R.string.text_install_runtime), 
        		R.string.button_install, R.string.button_exit);
    }
    
    /**
     * Presents the Adobe AIR runtime error dialog when the runtime is installed on 
     * external storage.
     */
    private void showRuntimeOnExternalStorageDialog()
    {    	
       showDialog(R.string.title_adobe_air,
    		   context.getString(R.string.text_runtime_required)+context.getString(R.string.text_runtime_on_external_storage),
    		   R.string.button_install, R.string.button_exit);
    }
    
    /**
     * Checks if Adobe AIR runtime is installed.
     * 
     * @return <code>true</code> if the runtime is installed
     */
    public boolean checkAIRRuntime()
    {
        // The captive class check runs first, and short-circuiting skips the package manager
        // queries when it succeeds.
        if (loadCaptiveRuntimeClasses() || runtimeClassesLoaded || isRuntimeInstalled())
        {
            return true;
        }
        else if (isRuntimeOnExternalStorage())
        {
            showRuntimeOnExternalStorageDialog();
            
            return false;
        }
        else
        {
            showRuntimeNotInstalledDialog();
            
        }
        return false;
    }
}
