/*
 * Static helpers for the app's output: converting dp to whole pixels, taking the name after the
 * last slash of a path, and building the save folder under external storage plus a timestamped
 * .mp4 path inside it.
 */
package custom;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Environment;
import android.util.TypedValue;

import bravobit.nl.ffmpegandroid.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class SaveData {

    public static int dpToPx(Activity activity, float dp){
        Resources r = activity.getResources();
        // The float result is truncated, so 10 dp at density 2.625 gives 26.25 and then 26.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics());
    }

    public static  String getFileName(String path){
        // path  = /foo/bar.txt --> bar.txt
        return path.substring(path.lastIndexOf('/')+1);
    }

    public static String getSaveDirectory(Activity activity){
        String baseDir = Environment.getExternalStorageDirectory()+"/"+activity.getString(R.string.app_name);
        return  baseDir+ File.separator;
    }

    public static String createVideoFilePath(Activity activity){
        String date = new SimpleDateFormat("yyyyMMddhhmmssa", Locale.getDefault()).format(Calendar.getInstance().getTime());
        return getSaveDirectory(activity)+date+".mp4";
    }
}
