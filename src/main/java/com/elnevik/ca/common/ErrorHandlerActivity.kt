/*
 * Shows an error screen that reads a numeric code and a message from the launching intent and puts
 * them in two text views.
 */
package com.elnevik.ca.common

import android.os.Bundle
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.elnevik.ca.R

import java.util.Objects

class ErrorHandlerActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_error_handler)
        val errorCode = findViewById<TextView>(R.id.tv_errorCode)
        val message = findViewById<TextView>(R.id.tv_message)

        // A missing "code" extra is shown as 0.
        errorCode.text = intent.getIntExtra("code", 0).toString()
        // If the "message" extra is missing, requireNonNull throws, so every launcher must supply
        // it.
        message.text = Objects.requireNonNull(intent.getStringExtra("message")).toString()
    }

}
