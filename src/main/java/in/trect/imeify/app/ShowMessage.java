/*
 * Shows one-line messages. toast uses the platform Toast, and the other methods use MDToast with a
 * success, info, warning or error style.
 */
package in.trect.imeify.app;

import android.content.Context;
import android.widget.Toast;

import com.valdesekamdem.library.mdtoast.MDToast;

public class ShowMessage {
    public static void toast(Context context, String s) {
        Toast.makeText(context,s,Toast.LENGTH_SHORT).show();
    }

    public static void successToast(Context context, String s) {
        MDToast mdToast= MDToast.makeText(context,s,MDToast.LENGTH_SHORT,MDToast.TYPE_SUCCESS);
        mdToast.show();
    }


    public static void infoToast(Context context, String s) {
        MDToast mdToast= MDToast.makeText(context,s,MDToast.LENGTH_SHORT,MDToast.TYPE_INFO);
        mdToast.show();
    }

    public static void warningToast(Context context, String s) {
        MDToast mdToast= MDToast.makeText(context,s,MDToast.LENGTH_SHORT,MDToast.TYPE_WARNING);
        mdToast.show();
    }

    public static void errorToast(Context context, String s) {
        // Only the error style uses LENGTH_LONG, so errors stay on screen longer than the other
        // messages.
        MDToast mdToast= MDToast.makeText(context,s,MDToast.LENGTH_LONG,MDToast.TYPE_ERROR);
        mdToast.show();
    }
}
