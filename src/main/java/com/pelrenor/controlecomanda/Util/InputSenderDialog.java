package com.pelrenor.controlecomanda.Util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputType;
import android.widget.EditText;

import com.pelrenor.controlecomanda.R;

/**
 * A dialog with a label and one text field. OK hands the typed text to the listener. The flag
 * asks for a numeric keyboard (quantities, comanda numbers, people); otherwise the field takes
 * any text.
 */
public class InputSenderDialog {

    public interface InputSenderDialogListener {
        void onOK(String number);
    }

    private final AlertDialog.Builder builder;
    private final EditText campo;

    public InputSenderDialog(String label, boolean numerico, Context context, final InputSenderDialogListener listener) {
        campo = new EditText(context);
        campo.setInputType(numerico ? InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL : InputType.TYPE_CLASS_TEXT);
        builder = new AlertDialog.Builder(context, R.style.AlertDialogCustom);
        builder.setTitle(label);
        builder.setView(campo);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                listener.onOK(campo.getText().toString());
            }
        });
        builder.setNegativeButton("Cancelar", null);
    }

    public InputSenderDialog setNumber(String number) {
        campo.setText(number);
        return this;
    }

    public void show() {
        builder.create().show();
    }
}
