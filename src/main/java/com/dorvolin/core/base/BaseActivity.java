package com.dorvolin.core.base;

import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.dorvolin.core.z.NetworkController;

/** Base of the app's screens: gives them the NetworkController and a short message. */
public class BaseActivity extends AppCompatActivity {

    protected NetworkController networkController = NetworkController.getInstance();

    public void showMessage(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }
}
