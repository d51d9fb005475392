/*
 * Opens the art space, info and account pages after TestBackend.download(), checking what they
 * show and which intents their clicks start. The intents are taken with Robolectric's
 * getNextStartedActivity. The art space test walks the image slider and checks that the gallery
 * files exist. The info test goes through the hours, address, about-us image, newsletter form and
 * website. The account test first signs in through LoginActivity with an account read from a
 * temporary file named by a system property, then checks the greeting, rating, policy and logout.
 */
package it.nornevel.cubo;

import static it.nornevel.cubo.TestBackend.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import it.nornevel.cubo.accessory_activities.BrowserActivity;
import it.nornevel.cubo.accessory_activities.ImageDetailActivity;
import it.nornevel.cubo.activites.AccountActivity;
import it.nornevel.cubo.activites.InfoActivity;
import it.nornevel.cubo.activites.LoginActivity;
import it.nornevel.cubo.activites.SpazioArteActivity;
import it.nornevel.cubo.utilities.CuboUtilities;
import it.nornevel.cubo.utilities.UserSettings;

/**
 * Jobs 11, 12 and 14: the art space, the info page and the account page.
 */
@RunWith(RobolectricTestRunner.class)
public class SpaceInfoAccountTest {

    @Test
    public void artSpaceShowsItsTextsAndTheDownloadedGallery() throws Exception {
        TestBackend.download();
        SpazioArteActivity page = TestBackend.open(SpazioArteActivity.class, null);
        assertEquals("The space", text(page, R.id.action_bar_title_textView));
        assertEquals("A space for art", text(page, R.id.spazioArte_caption));
        // The description is the first child of the content layout, reached through casts to
        // LinearLayout and TextView.
        assertEquals("The Cubo hosts exhibitions, talks and concerts.",
                ((TextView) ((LinearLayout) page.findViewById(R.id.spazioArte_content)).getChildAt(0)).getText().toString());
        // two slides, one for each picture of the gallery on disk
        SliderLayout slider = page.findViewById(R.id.spazioArte_imageSlider);
        // The second move brings back the very first slide object and the first move does not, so
        // the slider cycles through exactly two slides.
        BaseSliderView first = slider.getCurrentSlider();
        // false asks for no smooth scroll, so the position changes at once.
        slider.moveNextPosition(false);
        assertNotSame(first, slider.getCurrentSlider());
        slider.moveNextPosition(false);
        assertSame(first, slider.getCurrentSlider());
        // Every image of the first art space must be a file that exists on disk.
        for (File image : UserSettings.getInstance(page).getSpaziArte().get(0).getImages()) {
            assertTrue(image.exists());
        }
    }

    @Test
    public void infoBoxesShowHoursAddressAboutUsNewsletterAndWebsite() throws Exception {
        TestBackend.download();
        InfoActivity page = TestBackend.open(InfoActivity.class, null);
        // The summer and winter blocks share one content view, and each click replaces its text
        // with that season's hours.
        page.findViewById(R.id.infoBlock_orarioEstivo).performClick();
        assertEquals("Tuesday - Sunday\n10 am - 8 pm", text(page, R.id.infoBlock_orario_content));
        page.findViewById(R.id.infoBlock_orarioInvernale).performClick();
        assertEquals("Tuesday - Sunday\n10 am - 6 pm", text(page, R.id.infoBlock_orario_content));

        page.findViewById(R.id.infoBlock_address).performClick();
        // getNextStartedActivity hands back started intents in order and removes each one it
        // returns, so each click below is checked against its own intent.
        Intent maps = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, maps.getAction());
        // Only the start of the geo URI is compared, so any text after the place name is left
        // free.
        assertTrue(maps.getData().toString().startsWith("geo:44.5121772,11.357318?q=Cubo"));

        page.findViewById(R.id.infoBlock_chiSiamo_image).performClick();
        Intent image = shadowOf(page).getNextStartedActivity();
        assertEquals(ImageDetailActivity.class.getName(), image.getComponent().getClassName());
        // The image is passed as an android.resource URI string built from the drawable id, not as
        // the id itself.
        assertEquals("android.resource://it.nornevel.cubo/" + R.drawable.cubisti10, image.getStringExtra("image_resource"));

        TextView subscribe = page.findViewById(R.id.infoBlock_newsletter_iscrivitiButton);
        ((EditText) page.findViewById(R.id.infoBlock_newsletter_nameEditText)).setText("Ada");
        ((EditText) page.findViewById(R.id.infoBlock_newsletter_lastNameEditText)).setText("Neri");
        ((EditText) page.findViewById(R.id.infoBlock_newsletter_emailEditText)).setText("ada@");
        ((CheckBox) page.findViewById(R.id.infoBlock_newsletter_checkBox)).setChecked(true);
        // With name, surname and the box set, the address ada@ still leaves the button disabled,
        // so the email check alone blocks it here.
        assertFalse(subscribe.isEnabled());
        ((EditText) page.findViewById(R.id.infoBlock_newsletter_emailEditText)).setText("ada@mail.example");
        // A full address enables the button with no other change, so the check reruns as the text
        // changes.
        assertTrue(subscribe.isEnabled());
        subscribe.performClick();
        Intent mail = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("newsletter@cubo.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        // The mail body lists the fields as labelled lines; the check needs surname and email to
        // be adjacent and in that order.
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("Surname: Neri\nEmail: ada@mail.example"));

        page.findViewById(R.id.info_website).performClick();
        Intent website = shadowOf(page).getNextStartedActivity();
        assertEquals(BrowserActivity.class.getName(), website.getComponent().getClassName());
        assertEquals("https://cubo.example/", website.getStringExtra("url"));
    }

    @Test
    public void accountGreetsTheSignedInUserRatesShowsThePolicyAndLogsOut() throws Exception {
        TestBackend.download();
        // the sign-in service answers with this account; without a first name of its own, the
        // profile's one greets the user
        File account = File.createTempFile("account", ".json");
        account.deleteOnExit();
        Files.write(account.toPath(), "{\"profile\": {\"firstName\": \"Ada\"}}".getBytes(StandardCharsets.UTF_8));
        // setProperty returns the previous value, which is kept in sample and restored in finally
        // so other tests see the property as before.
        String sample = System.setProperty("gigya.account", account.getPath());
        try {
            LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
            login.findViewById(R.id.loginActivity_facebookLoginButton).performClick();
            // The login page finishing is the signal that the sign-in has completed.
            TestBackend.waitFor(login::isFinishing);
        } finally {
            System.setProperty("gigya.account", sample);
        }
        AccountActivity page = TestBackend.open(AccountActivity.class, null);
        assertEquals("Hello Ada!", text(page, R.id.accountActivity_greetingLabel));

        page.findViewById(R.id.accountActivity_valutaButton).performClick();
        // The rate button opens the store page for the app's own package through a market URI.
        assertEquals("market://details?id=it.nornevel.cubo", shadowOf(page).getNextStartedActivity().getData().toString());
        page.findViewById(R.id.accountActivity_privacyPolicyLabel).performClick();
        assertEquals(BrowserActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());

        page.findViewById(R.id.accountActivity_logoutLabel).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(page.getString(R.string.account_logout_dialog_message), shadowOf(dialog).getMessage().toString());
        // The positive button confirms logout, and settle lets the work it starts finish before
        // the started intent is read.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestBackend.settle();
        assertEquals(LoginActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        // The account page ends itself after sending the user to LoginActivity.
        assertTrue(page.isFinishing());
        // Clears the signed-in user left by this test's sign-in through
        // CuboUtilities.setLoggedUser.
        CuboUtilities.setLoggedUser(null);
    }
}
