/*
 * Shows a dialog with three text fields, prefilled from the app preference store under the keys
 * BaseUrl, BasicUsername and BasicPass, and writes the trimmed values back when saved. The hosting
 * context must implement OnConfigDialogListener. onAttach casts the context to it and holds it
 * until onDetach. The save handler writes all three values, then calls onConfigSaved and dismisses
 * the dialog, so the host can read the values it has just been told were stored.
 */
package com.elnevik.ca.view.splash;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;

import com.elnevik.ca.CaApplication;
import com.elnevik.ca.R;

public class ConfigDialogFragment extends DialogFragment {

    /**
     * Implemented by the hosting context and called once per successful save, after all three
     * preferences are written.
     */
    public interface OnConfigDialogListener {
        void onConfigSaved();
    }

    private OnConfigDialogListener mListener;

    public ConfigDialogFragment() {
        // Required empty public constructor
    }

    /**
     * Takes no arguments: every value the dialog shows is read from preferences when the view is
     * built.
     */
    public static ConfigDialogFragment newInstance() {
        ConfigDialogFragment fragment = new ConfigDialogFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view;
        view = inflater.inflate(R.layout.fragment_config_dialog, container, false);

        // These reads only prefill the fields; a null or empty value leaves its field as the
        // layout inflated it.
        String baseUrl = CaApplication.getInstance().getPreferenceManager().getStringPreferences("BaseUrl");
        String user = CaApplication.getInstance().getPreferenceManager().getStringPreferences("BasicUsername");
        String pass = CaApplication.getInstance().getPreferenceManager().getStringPreferences("BasicPass");

        EditText et_url = (EditText) view.findViewById(R.id.et_config_url);
        EditText et_username = (EditText) view.findViewById(R.id.et_config_username);
        EditText et_pass = (EditText) view.findViewById(R.id.et_config_pass);
        Button btn_save = (Button) view.findViewById(R.id.btn_config_save);

        if(baseUrl != null && !baseUrl.isEmpty())
            et_url.setText(baseUrl);

        if(user != null && !user.isEmpty())
            et_username.setText(user);

        if(pass != null && !pass.isEmpty())
            et_pass.setText(pass);

        btn_save.setOnClickListener(v -> {
            // Checks run in field order and stop at the first empty field, so only one error shows
            // per tap. Emptiness is tested after trimming.
            if (TextUtils.isEmpty(et_url.getText().toString().trim()) ) {
                et_url.setError("Fill URL");
            } else if (TextUtils.isEmpty(et_username.getText().toString().trim())) {
                et_username.setError("Fill Username");
            } else  if (TextUtils.isEmpty(et_pass.getText().toString().trim())) {
                et_pass.setError("Fill Password");
            } else {
                // Values are trimmed again before storing, so spaces typed around the text are
                // never saved.
                CaApplication.getInstance().getPreferenceManager().writeToPreferences("BaseUrl", et_url.getText().toString().trim());
                CaApplication.getInstance().getPreferenceManager().writeToPreferences("BasicUsername", et_username.getText().toString().trim());
                CaApplication.getInstance().getPreferenceManager().writeToPreferences("BasicPass", et_pass.getText().toString().trim());
                // Called only after all three writes, so the host sees the new values; it relies
                // on the fragment still being attached, since onDetach sets mListener to null.
                mListener.onConfigSaved();
                dismiss();
            }
        });

        return view;
    }


    @Override
    public void onAttach(Context context) {
        // The cast throws ClassCastException when the host context does not implement
        // OnConfigDialogListener, so this dialog can only be attached to such a host.
        mListener = (OnConfigDialogListener) context;
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropping the reference after detach means the fragment no longer points at its former
        // host.
        mListener=null;
    }
}
