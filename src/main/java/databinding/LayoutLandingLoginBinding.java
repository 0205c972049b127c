// Written like the view binding that the Android build generates for layout_landing_login.xml.
package databinding;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import com.brirarix.reader.R;

/**
 * Views of the sign-in form layout; unlike the activity binding, this one keeps no reference to
 * its root view.
 */
public final class LayoutLandingLoginBinding {
  @NonNull
  public final TextView btnClearText;

  @NonNull
  public final ImageView checkBox;

  @NonNull
  public final EditText edtCode;

  @NonNull
  public final EditText edtPhone;

  @NonNull
  public final TextView tvAgreement;

  @NonNull
  public final TextView tvClose;

  @NonNull
  public final TextView tvLoginSms;

  /**
   * Private, so instances only come from bind, which passes a view for every field or throws.
   */
  private LayoutLandingLoginBinding(@NonNull TextView btnClearText,
      @NonNull ImageView checkBox, @NonNull EditText edtCode, @NonNull EditText edtPhone,
      @NonNull TextView tvAgreement, @NonNull TextView tvClose, @NonNull TextView tvLoginSms) {
    this.btnClearText = btnClearText;
    this.checkBox = checkBox;
    this.edtCode = edtCode;
    this.edtPhone = edtPhone;
    this.tvAgreement = tvAgreement;
    this.tvClose = tvClose;
    this.tvLoginSms = tvLoginSms;
  }

  /**
   * Checks seven ids in a fixed order, from btn_clear_text to tv_login_sms; the first one not
   * found ends the block, and its id, still held in the variable, is named in the
   * NullPointerException. Nothing is bound partially: either all seven views are found or no
   * binding is returned.
   */
  @NonNull
  public static LayoutLandingLoginBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.btn_clear_text;
      // findViewById searches rootView and its descendants and returns the first match; a view of
      // another type under this id fails the assignment with ClassCastException.
      TextView btnClearText = rootView.findViewById(id);
      if (btnClearText == null) {
        break missingId;
      }

      id = R.id.check_box;
      ImageView checkBox = rootView.findViewById(id);
      if (checkBox == null) {
        break missingId;
      }

      id = R.id.edt_code;
      EditText edtCode = rootView.findViewById(id);
      if (edtCode == null) {
        break missingId;
      }

      id = R.id.edt_phone;
      EditText edtPhone = rootView.findViewById(id);
      if (edtPhone == null) {
        break missingId;
      }

      id = R.id.tv_agreement;
      TextView tvAgreement = rootView.findViewById(id);
      if (tvAgreement == null) {
        break missingId;
      }

      id = R.id.tv_close;
      TextView tvClose = rootView.findViewById(id);
      if (tvClose == null) {
        break missingId;
      }

      id = R.id.tv_login_sms;
      TextView tvLoginSms = rootView.findViewById(id);
      if (tvLoginSms == null) {
        break missingId;
      }

      return new LayoutLandingLoginBinding(btnClearText, checkBox, edtCode,
          edtPhone, tvAgreement, tvClose, tvLoginSms);
    }
    // Reached only through a break, with id holding the lookup that failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
