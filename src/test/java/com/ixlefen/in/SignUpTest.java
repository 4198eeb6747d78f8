package com.ixlefen.in;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.ixlefen.in.activities.MainActivity;
import com.ixlefen.in.activities.SignUpActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class SignUpTest extends AppTest {

    private static void type(Activity activity, int id, String value) {
        ((EditText) activity.findViewById(id)).setText(value);
    }

    @Test
    public void launcherSignsUpAndLandsOnTheHomeMenu() throws Exception {
        Intent launch = context().getPackageManager().getLaunchIntentForPackage(context().getPackageName());
        Activity signUp = Robolectric.buildActivity(SignUpActivity.class, launch).setup().get();
        assertEquals(SignUpActivity.class.getName(), launch.getComponent().getClassName());
        System.out.println("Launcher screen: " + text(signUp, R.id.signup));
        type(signUp, R.id.name, "Asha");
        type(signUp, R.id.age, "24");
        click(signUp, R.id.signup);
        MainActivity main = next(signUp, MainActivity.class);
        assertEquals("You have 10 Diamonds", text(main, R.id.txt1));
        assertEquals("Boys & Girls", text(main, R.id.gendertxt));
        assertEquals(View.GONE, main.findViewById(R.id.counter).getVisibility());
        assertEquals("Both", prefs("userselectedgender"));
    }
}
