/*
 * Empty activity that adds nothing to AppCompatActivity's default behaviour.
 */
package com.nortatia.lumbarvertebra.activity;

import android.support.v7.app.AppCompatActivity;

public class HospitalMapActivity extends AppCompatActivity {
}
