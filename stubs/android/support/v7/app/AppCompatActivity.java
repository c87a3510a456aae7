/*
 * Stand-in for appcompat's AppCompatActivity, which no registry serves in this form: the served
 * support-v4 r7 FragmentActivity under the name the app uses.
 */
package android.support.v7.app;

import android.support.v4.app.FragmentActivity;

public class AppCompatActivity extends FragmentActivity {
}
