// Written like the view binding that the Android build generates for activity_landing.xml.
package databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import com.brirarix.reader.R;

/**
 * Holds the views of the landing activity's layout; each included layout gets its own nested
 * binding, so its views are reached as landingLoginLayout.edtPhone and the like.
 */
public final class ActivityLandingBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView btnClose;

  @NonNull
  public final LayoutLandingLoginBinding landingLoginLayout;

  @NonNull
  public final LayoutLandingLoginThirdBinding landingLoginThirdLayout;

  private ActivityLandingBinding(@NonNull LinearLayout rootView, @NonNull TextView btnClose,
      @NonNull LayoutLandingLoginBinding landingLoginLayout,
      @NonNull LayoutLandingLoginThirdBinding landingLoginThirdLayout) {
    this.rootView = rootView;
    this.btnClose = btnClose;
    this.landingLoginLayout = landingLoginLayout;
    this.landingLoginThirdLayout = landingLoginThirdLayout;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLandingBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.btn_close;
      TextView btnClose = rootView.findViewById(id);
      if (btnClose == null) {
        break missingId;
      }

      id = R.id.landing_login_layout;
      View landingLoginLayout = rootView.findViewById(id);
      if (landingLoginLayout == null) {
        break missingId;
      }
      // The nested bind looks up its own views and throws the same kind of exception if one of
      // them is missing.
      LayoutLandingLoginBinding binding_landingLoginLayout = LayoutLandingLoginBinding.bind(landingLoginLayout);

      id = R.id.landing_login_third_layout;
      View landingLoginThirdLayout = rootView.findViewById(id);
      if (landingLoginThirdLayout == null) {
        break missingId;
      }
      LayoutLandingLoginThirdBinding binding_landingLoginThirdLayout = LayoutLandingLoginThirdBinding.bind(landingLoginThirdLayout);

      // The root must be a LinearLayout, otherwise this cast throws ClassCastException.
      return new ActivityLandingBinding((LinearLayout) rootView, btnClose,
          binding_landingLoginLayout, binding_landingLoginThirdLayout);
    }
    // getResourceName turns the numeric id into its package:type/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
