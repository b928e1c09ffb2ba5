/*
 * Shows a dialog where the user picks one of the environments that the environment manager holds,
 * sees its base, reset and push URLs, and saves the choice. onViewCreated binds the views, loads
 * the environment list into the spinner while recording each name's position, and then selects the
 * manager's current environment. The spinner listener fills the three URL fields from the chosen
 * entry and enables them only for the entry named CUSTOM. On save, the edited URLs are written
 * back into the CUSTOM entry, the selected environment is saved, the host activity's version text
 * is refreshed and the dialog closes. curEnvName is the state that selection and save share.
 */
package com.raldeto.mobile.android.ordering.activity.login;

import android.graphics.Point;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.fragment.app.DialogFragment;

import com.raldeto.mobile.android.ordering.R;
import com.raldeto.mobile.android.ordering.manager.EnvironmentManager;
import com.raldeto.mobile.android.ordering.manager.EnvironmentManagerImpl;
import com.raldeto.mobile.android.ordering.model.HlEnvironment;

import tracing.ClickTracer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SetEnvFragment extends DialogFragment {

    Spinner envNameSpinner;
    EditText baseUrlEdit;
    EditText resetUrlEdit;
    EditText pushUrlEdit;
    Button saveBtn;
    String curEnvName;
    EnvironmentManager environmentManager;
    private List<HlEnvironment> envs;
    /**
     * Maps each environment name to its position in envs, which is also its spinner position;
     * getData fills it, and a duplicated name keeps the last index.
     */
    Map<String, Integer> indexes;
    /**
     * Starts true so that the first setEditable(false) really disables the fields, because
     * setEditable returns early when the value already matches.
     */
    boolean isEditable;
    /**
     * Only the entry with exactly this name has editable URLs that are copied back into it on
     * save.
     */
    final String CUSTOM = "CUSTOM";

    public SetEnvFragment(){
        this.indexes = new HashMap<>();
        isEditable = true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_set_environment, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        Window window = getDialog().getWindow();
        Point size = new Point();
        Display display = window.getWindowManager().getDefaultDisplay();
        display.getSize(size);

        // The dialog window exists by onResume, so it is sized here: a 1080-pixel-wide display
        // gives a 972-pixel-wide dialog, and the height wraps the content.
        int width = (int)(size.x * 0.9);
        int height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setLayout(width, height);
        window.setGravity(Gravity.CENTER);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        envNameSpinner = (Spinner) view.findViewById(R.id.setEnvPicker);
        baseUrlEdit = (EditText) view.findViewById(R.id.setEnvBaseEdit);
        resetUrlEdit = (EditText) view.findViewById(R.id.setEnvResetEdit);
        pushUrlEdit = (EditText) view.findViewById(R.id.setEnvPushEdit);
        saveBtn = (Button) view.findViewById(R.id.setEnvSaveBtn);

        saveBtn.setOnClickListener(saveOnClickListener);
        envNameSpinner.setOnItemSelectedListener(envSpinnerListener);

        envNameSpinner.requestFocus();

        // The manager must be set before getData reads it, and getData must fill indexes before
        // updateSpinnerSelection looks the current name up.
        environmentManager = EnvironmentManagerImpl.getInstance(getActivity());
        getData();
        updateSpinnerSelection();
    }

    private void getData(){
        List<String> envNames = new ArrayList<String>();
        envs = environmentManager.getEnvironments();
        // Names are added in the same order as envs, so the adapter position, the stored index and
        // the envs index all agree.
        for(int index = 0; index < envs.size(); index++){
            envNames.add(envs.get(index).getName());
            indexes.put(envs.get(index).getName(), Integer.valueOf(index));
        }

        ArrayAdapter<String> envArrayAdapter = new ArrayAdapter<String>(getActivity()
                , R.layout.spinner_item, envNames);
        envNameSpinner.setAdapter(envArrayAdapter);
    }

    private void updateSpinnerSelection(){
        curEnvName = environmentManager.getCurrentEnvironmentName();
        // With no current name, no explicit selection is made here.
        if(curEnvName != null && !curEnvName.isEmpty()) {
            envNameSpinner.setSelection(indexes.get(curEnvName));
        }
    }

    View.OnClickListener saveOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ClickTracer.onClickEnter(v);
            try {
                // Saving does nothing until an environment name has been selected.
                if(curEnvName == null || curEnvName.isEmpty()){
                    return;
                }

                int index = indexes.get(curEnvName);
                // Any other environment is saved unchanged, because its fields are disabled and
                // only show the entry's own URLs.
                if(curEnvName.equals(CUSTOM)){
                    envs.get(index).setBaseUrl(baseUrlEdit.getText().toString());
                    envs.get(index).setResetUrl(resetUrlEdit.getText().toString());
                    envs.get(index).setPushUrl(pushUrlEdit.getText().toString());
                }
                environmentManager.saveEnvironment(getContext(), envs.get(index));
                ((LoginActivity)getActivity()).setVersionText();
                dismiss();
            } finally {
                ClickTracer.onClickExit();
            }
        }
    };

    AdapterView.OnItemSelectedListener envSpinnerListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            ClickTracer.onItemSelectedEnter(view, position);
            try {
                // The item text is the environment name, which keys indexes.
                curEnvName = parent.getItemAtPosition(position).toString();
                int index = indexes.get(curEnvName);
                baseUrlEdit.setText(envs.get(index).getBaseUrl());
                resetUrlEdit.setText(envs.get(index).getResetUrl());
                pushUrlEdit.setText(envs.get(index).getPushUrl());
                if(curEnvName.equals(CUSTOM)){
                    SetEnvFragment.this.setEditable(true);
                }else{
                    SetEnvFragment.this.setEditable(false);
                }
            } finally {
                ClickTracer.onItemSelectedExit();
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };

    void setEditable(boolean editable){
        // An unchanged state skips the work, so picking CUSTOM again does not move focus back to
        // the base URL field.
        if(editable == isEditable){
            return;
        }
        baseUrlEdit.setEnabled(editable);
        resetUrlEdit.setEnabled(editable);
        pushUrlEdit.setEnabled(editable);
        isEditable = editable;

        if(editable){
            baseUrlEdit.requestFocus();
        }
    }
}
