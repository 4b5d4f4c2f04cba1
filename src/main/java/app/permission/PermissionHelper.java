/*
 * Runs an action once a runtime permission is held, asking the system first when needed. One
 * shared instance keeps the latest PermissionRequest. The activity must route its permission
 * result to onRequestPermissionsResult, which matches the request code and calls the stored
 * onGranted.
 */
package app.permission;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.valvirel.watasiha.simplesequentialtimer.R;

public class PermissionHelper {

    /**
     * Created lazily by getInstance and shared by every caller.
     */
    public static PermissionHelper instance;

    /**
     * Only the latest request is kept, so a new call replaces it before an older result arrives.
     */
    public PermissionRequest request;

    public void requestPermission(Activity activity, PermissionRequest req){
        request = req;
        // On API 16 and lower the check is skipped and onGranted runs at once.
        if(Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN){
            if(ContextCompat.checkSelfPermission(activity, req.getPermission()) != PackageManager.PERMISSION_GRANTED){
                // Both branches ask the system again; the denied toast is shown only when a
                // rationale applies, that is after an earlier request was denied.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && activity.shouldShowRequestPermissionRationale(req.getPermission())){
                    Toast.makeText(activity, R.string.message_permission_denied, Toast.LENGTH_SHORT).show();
                    ActivityCompat.requestPermissions(activity, new String[]{req.getPermission()}, getPermissionCode());
                }
                else{
                    ActivityCompat.requestPermissions(activity, new String[]{req.getPermission()}, getPermissionCode());
                }

                // onGranted then waits for the system result instead of running here.
                return;
            }
        }
        req.onGranted();
    }

    public void onRequestPermissionsResult(Activity activity, int requestCode, int[] grants){
        // Matching uses the stored request, so requestPermission must have run first; a result
        // code for another permission is ignored.
        if(requestCode == getPermissionCode()){
            // Only the first result entry is read; an empty array counts as denied.
            if(grants.length > 0 && grants[0] == PackageManager.PERMISSION_GRANTED){
                request.onGranted();
            }
            else{
                Toast.makeText(activity, R.string.message_permission_denied, Toast.LENGTH_SHORT).show();
            }
        }
    }

    public final int getPermissionCode(){
        // Each supported permission has its own code, such as 3 for VIBRATE; any other permission
        // yields 0.
        switch(request.getPermission()){
            case Manifest.permission.READ_EXTERNAL_STORAGE:
                return 1;
            case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                return 2;
            case Manifest.permission.VIBRATE:
                return 3;
        }
        return 0;
    }

    public static PermissionHelper getInstance(){
        if(instance == null){
            instance = new PermissionHelper();
        }
        return instance;
    }
}
