/*
 * Builds its whole layout in code: a header row with the previous and next buttons around the
 * month title, a row of weekday names, and a container that mostrarMes refills with one horizontal
 * row per week. The Calendar mes, kept on day 1 of the shown month, is the only state the grid
 * depends on. cambiarMes moves it and redraws, and the button handlers call the listener only
 * after that, so they report the new month. diaSeleccionado tracks the highlighted cell and is
 * dropped on every redraw, and each day cell gets its own DiaClick that carries its day number.
 */
package com.solnevel.calendarview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Month calendar of the history screens: the month's name between a previous and a next button,
 * and the month's days in weeks that start on Monday. Setting the listener tells it the current
 * month; moving to another month or tapping a day tells it too. While the view is disabled (a
 * request is pending) neither the buttons nor the days answer.
 */
public class CustomCalendarView extends LinearLayout {

    public interface CalendarListener {
        void onDayClicked(int dia);

        void onCalendarLastChanged(CalendarMounth calendarMounth);

        void onCalendarNextChanged(CalendarMounth calendarMounth);

        void onCalendarCurrent(CalendarMounth calendarMounth);
    }

    private static final Locale ES = new Locale("es");
    private static final int COLOR_DIA_SELECCIONADO = Color.rgb(255, 224, 130);

    /**
     * Starts at the current month; the constructor moves it to day 1, which mostrarMes relies on
     * to find the weekday of the first.
     */
    private final Calendar mes = Calendar.getInstance();
    private final Button btnAnterior;
    private final Button btnSiguiente;
    private final TextView tvMes;
    private final LinearLayout semanas;
    private TextView diaSeleccionado;
    private CalendarListener calendarListener;

    public CustomCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // Day 1 makes DAY_OF_WEEK give the weekday of the first, and keeps add(MONTH) from
        // clamping the day, as it would when moving from the 31st into a 30-day month.
        mes.set(Calendar.DAY_OF_MONTH, 1);

        LinearLayout cabecera = new LinearLayout(context);
        btnAnterior = new Button(context);
        btnAnterior.setText("<");
        tvMes = new TextView(context);
        tvMes.setGravity(Gravity.CENTER);
        tvMes.setTextSize(18);
        btnSiguiente = new Button(context);
        btnSiguiente.setText(">");
        cabecera.addView(btnAnterior);
        cabecera.addView(tvMes, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        cabecera.addView(btnSiguiente);
        addView(cabecera);

        LinearLayout nombresDias = new LinearLayout(context);
        // getShortWeekdays is indexed 1 = Sunday … 7 = Saturday; (i + 1) % 7 + 1 maps column 0 to
        // 2 (Monday), column 5 to 7 (Saturday) and column 6 to 1 (Sunday), so the header starts on
        // Monday.
        String[] nombres = new DateFormatSymbols(ES).getShortWeekdays();
        for (int i = 0; i < 7; i++) {
            nombresDias.addView(celda(nombres[(i + 1) % 7 + 1]), new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        addView(nombresDias);
        semanas = new LinearLayout(context);
        semanas.setOrientation(VERTICAL);
        addView(semanas);

        btnAnterior.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks this view's own enabled state, so a tap while disabled neither moves the
                // month nor calls the listener.
                if (isEnabled()) {
                    cambiarMes(-1);
                    if (calendarListener != null) calendarListener.onCalendarLastChanged(getCalendarMounth());
                }
            }
        });
        btnSiguiente.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isEnabled()) {
                    cambiarMes(1);
                    if (calendarListener != null) calendarListener.onCalendarNextChanged(getCalendarMounth());
                }
            }
        });
        mostrarMes();
    }

    /**
     * The listener gets the month shown at once, through onCalendarCurrent.
     */
    public void setCalendarListener(CalendarListener calendarListener) {
        this.calendarListener = calendarListener;
        calendarListener.onCalendarCurrent(getCalendarMounth());
    }

    @Override
    public void setEnabled(boolean enabled) {
        // The buttons are disabled too, so they look inactive; the day cells are not, and DiaClick
        // checks isEnabled itself.
        super.setEnabled(enabled);
        btnAnterior.setEnabled(enabled);
        btnSiguiente.setEnabled(enabled);
    }

    private CalendarMounth getCalendarMounth() {
        // Calendar.MONTH counts from 0, hence the +1.
        return new CalendarMounth(mes.get(Calendar.YEAR), mes.get(Calendar.MONTH) + 1);
    }

    private void cambiarMes(int meses) {
        mes.add(Calendar.MONTH, meses);
        mostrarMes();
    }

    private void mostrarMes() {
        tvMes.setText(new SimpleDateFormat("MMMM yyyy", ES).format(mes.getTime()));
        semanas.removeAllViews();
        // The old cells were just removed, so the highlight reference is dropped and every redraw
        // starts with no day selected.
        diaSeleccionado = null;
        // Blank cells before the 1st, so that each column is one day of the week.
        int blancos = (mes.get(Calendar.DAY_OF_WEEK) + 5) % 7;
        int dias = mes.getActualMaximum(Calendar.DAY_OF_MONTH);
        LinearLayout semana = null;
        // With DAY_OF_WEEK Sunday = 1 … Saturday = 7, blancos is 0 for a Monday first and 6 for a
        // Sunday first. A Wednesday first with 31 days needs 2 + 31 = 33 cells, and the i % 7 != 0
        // condition runs on to 35, so the last week is padded with two blanks.
        for (int i = 0; i < blancos + dias || i % 7 != 0; i++) {
            if (i % 7 == 0) {
                semana = new LinearLayout(getContext());
                semanas.addView(semana);
            }
            // Maps the cell index to a day: with 2 blanks, i = 2 is day 1; values below 1 or above
            // dias are padding cells, left empty and without a listener.
            int dia = i - blancos + 1;
            TextView celda = celda(dia >= 1 && dia <= dias ? String.valueOf(dia) : "");
            if (dia >= 1 && dia <= dias) {
                celda.setOnClickListener(new DiaClick(dia));
            }
            // semana is set before this line on the first pass, because i starts at 0, and again
            // at every multiple of 7.
            semana.addView(celda, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
    }

    /**
     * Used by both the weekday header and the day cells, so they share gravity and padding;
     * callers give each cell weight 1 so seven cells split a row evenly.
     */
    private TextView celda(String texto) {
        TextView celda = new TextView(getContext());
        celda.setGravity(Gravity.CENTER);
        celda.setPadding(0, 6, 0, 6);
        celda.setText(texto);
        return celda;
    }

    /**
     * Holds the day number fixed when the cell is built, so the cell's text is never read back.
     */
    private class DiaClick implements OnClickListener {
        private final int dia;

        DiaClick(int dia) {
            this.dia = dia;
        }

        @Override
        public void onClick(View v) {
            // Ignored while disabled; otherwise the previous cell's highlight is cleared before
            // the tapped one is marked, so at most one day is highlighted in the month shown.
            if (isEnabled()) {
                if (diaSeleccionado != null) diaSeleccionado.setBackgroundColor(Color.TRANSPARENT);
                diaSeleccionado = (TextView) v;
                diaSeleccionado.setBackgroundColor(COLOR_DIA_SELECCIONADO);
                if (calendarListener != null) calendarListener.onDayClicked(dia);
            }
        }
    }
}
