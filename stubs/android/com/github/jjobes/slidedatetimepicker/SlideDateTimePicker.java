// Stand-in for the SlideDateTimePicker library (com.github.jjobes.slidedatetimepicker), which is
// not served here: asks for a date with Android's DatePickerDialog, then for the time with its
// TimePickerDialog, and hands both, as one Date, to the listener. Cancelling either one tells the
// listener onDateTimeCancel().
package com.github.jjobes.slidedatetimepicker;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.widget.DatePicker;
import android.widget.TimePicker;

import java.util.Calendar;
import java.util.Date;

public class SlideDateTimePicker {
    private final FragmentManager fragmentManager;
    private final SlideDateTimeListener listener;
    private final Date initialDate;
    private final boolean is24HourTime;

    private SlideDateTimePicker(Builder builder) {
        fragmentManager = builder.fragmentManager;
        listener = builder.listener;
        initialDate = builder.initialDate != null ? builder.initialDate : new Date();
        is24HourTime = builder.is24HourTime;
    }

    public void show() {
        // No check that a listener was set: with none, only a later choice or cancel fails, while
        // the library's show() throws at once.
        Dialogo dialogo = new Dialogo();
        dialogo.picker = this;
        dialogo.show(fragmentManager, "SlideDateTimePicker");
    }

    public static class Builder {
        private final FragmentManager fragmentManager;
        private SlideDateTimeListener listener;
        private Date initialDate;
        private boolean is24HourTime;

        public Builder(FragmentManager fragmentManager) {
            this.fragmentManager = fragmentManager;
        }

        public Builder setListener(SlideDateTimeListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder setInitialDate(Date initialDate) {
            this.initialDate = initialDate;
            return this;
        }

        public Builder setIs24HourTime(boolean is24HourTime) {
            this.is24HourTime = is24HourTime;
            return this;
        }

        public SlideDateTimePicker build() {
            return new SlideDateTimePicker(this);
        }
    }

    /** The date dialog, held by the FragmentManager; it opens the time dialog once a date is set. */
    public static class Dialogo extends DialogFragment {
        SlideDateTimePicker picker;

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            final Context context = getActivity();
            final Calendar calendario = Calendar.getInstance();
            calendario.setTime(picker.initialDate);
            // Two system dialogs, date first and then time, stand in for the library's single
            // dialog with date and time tabs.
            return new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int anio, int mes, int dia) {
                    calendario.set(anio, mes, dia);
                    TimePickerDialog hora = new TimePickerDialog(context, new TimePickerDialog.OnTimeSetListener() {
                        @Override
                        public void onTimeSet(TimePicker view, int horas, int minutos) {
                            calendario.set(Calendar.HOUR_OF_DAY, horas);
                            calendario.set(Calendar.MINUTE, minutos);
                            picker.listener.onDateTimeSet(calendario.getTime());
                        }
                    }, calendario.get(Calendar.HOUR_OF_DAY), calendario.get(Calendar.MINUTE), picker.is24HourTime);
                    hora.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            picker.listener.onDateTimeCancel();
                        }
                    });
                    hora.show();
                }
            }, calendario.get(Calendar.YEAR), calendario.get(Calendar.MONTH), calendario.get(Calendar.DAY_OF_MONTH));
        }

        @Override
        public void onCancel(DialogInterface dialog) {
            super.onCancel(dialog);
            picker.listener.onDateTimeCancel();
        }
    }
}
