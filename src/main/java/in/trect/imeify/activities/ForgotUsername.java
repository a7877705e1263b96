package in.trect.imeify.activities;

/**
 * The forgotten-username request; the same screen as ForgotPassword with its own subject.
 */
public class ForgotUsername extends ForgotPassword {

    @Override
    String subject() {
        return "Forgot Username";
    }
}
