// Written like the view binding that the Android build generates for
// layout_landing_login_third.xml.
package databinding;

import android.view.View;
import android.widget.TextView;
import androidx.annotation.NonNull;
import com.brirarix.reader.R;

/**
 * Binding for the third-party sign-in layout, whose only required view is the WeChat button.
 */
public final class LayoutLandingLoginThirdBinding {
  @NonNull
  public final TextView btnWechat;

  private LayoutLandingLoginThirdBinding(@NonNull TextView btnWechat) {
    this.btnWechat = btnWechat;
  }

  @NonNull
  public static LayoutLandingLoginThirdBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // A single lookup: if btn_wechat is absent under rootView, the block is left and the
      // exception names that id.
      id = R.id.btn_wechat;
      TextView btnWechat = rootView.findViewById(id);
      if (btnWechat == null) {
        break missingId;
      }

      // Reached only when the button was found, so btnWechat is never null here.
      return new LayoutLandingLoginThirdBinding(btnWechat);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
