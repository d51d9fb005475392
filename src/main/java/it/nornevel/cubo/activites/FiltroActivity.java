/*
 * Lets the user pick one of four filter combinations by moving a cursor over a rectangle split
 * into quarters, then saves the choice and returns what it added to the caller. The cursor moves
 * either by dragging, handled by GraphicListener, or by tapping one of four drop zones; both paths
 * end in setCursorXYforPosition, which snaps it to the centre of a quarter. On apply, applyFilter
 * maps the cursor's quarter to the curiosita and approfondimento flags and saves them to
 * UserSettings and analytics, and the difference from the previous settings goes back as the
 * result. Every method uses the same quarter numbers: 0 bottom-left, 1 top-left, 2 bottom-right, 3
 * top-right, each tied to one flag pair and one highlight image.
 */
package it.nornevel.cubo.activites;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.Intent;
import android.os.Bundle;
import android.view.DragEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import it.nornevel.cubo.DTOs.Filters;
import it.nornevel.cubo.R;
import it.nornevel.cubo.abstract_classes.CuboBaseActivity;
import it.nornevel.cubo.utilities.CuboDragShadowBuilder;
import it.nornevel.cubo.utilities.FirebaseUtilities;
import it.nornevel.cubo.utilities.UserSettings;

/**
 * Holds one cursor view and one GraphicListener for the whole screen, because drags, zone taps,
 * the apply button and the initial placement all move or read that same cursor.
 */
public class FiltroActivity extends CuboBaseActivity {

    private static final String IMAGEVIEW_TAG = "icon bitmap";
    /**
     * Extra key under which the Filters.AddedFilter result is put in the returned Intent, used
     * both by the apply button and by the dialog's OK button.
     */
    public static final String ADDED_FILTER_PARAM = "filter_param";

    /**
     * One instance is shared by the drag target, the drop-zone taps, applyFilter and
     * setCursorPosition; onCreate creates it before posting setCursorPosition, which needs it.
     */
    private GraphicListener graphicListener;

    /**
     * The draggable marker; its X and Y (top-left, relative to its parent) are what applyFilter
     * reads to decide the quarter.
     */
    private ImageView cursor;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_filtro);
        setActionBarTitle(getString(R.string.filtro_titolo));
        hideFilterIcon();
        setHamburgerAsCloseButton();

        // settiamo l'immagine del cursore
        cursor = (ImageView) this.findViewById(R.id.filtro_cursore);
        cursor.setTag(IMAGEVIEW_TAG);

        // settiamo il cursore trascinabile
        cursor.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // Only the press starts a drag, with an empty clip because the drop target uses
                // only coordinates; returning true claims the gesture for this view.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    CuboDragShadowBuilder shadowBuilder = new CuboDragShadowBuilder();
                    view.startDrag(ClipData.newPlainText("", ""), shadowBuilder, view, 0);
                    return true;
                } else {
                    return false;
                }
            }
        });
        // settiamo il graphicListener sulla vista che contiene il rettangolo
        graphicListener = new GraphicListener();
        // The listener sits on the rectangle's container, so drag coordinates arrive relative to
        // that view, the same frame getCursorPosition compares against its width and height.
        this.findViewById(R.id.filtro_drop_layout_relative).setOnDragListener(graphicListener);

        // settiamo i tocchi su ogni possibile posizione del cursore
        this.findViewById(R.id.filtro_drop_zone_00).setOnClickListener(new DropZoneOnClickListener());
        this.findViewById(R.id.filtro_drop_zone_01).setOnClickListener(new DropZoneOnClickListener());
        this.findViewById(R.id.filtro_drop_zone_10).setOnClickListener(new DropZoneOnClickListener());
        this.findViewById(R.id.filtro_drop_zone_11).setOnClickListener(new DropZoneOnClickListener());

        // definiamo le background invisibili al bordo
        this.findViewById(R.id.filtro_drop_zone_00_img).setAlpha(0);
        this.findViewById(R.id.filtro_drop_zone_01_img).setAlpha(0);
        this.findViewById(R.id.filtro_drop_zone_10_img).setAlpha(0);
        this.findViewById(R.id.filtro_drop_zone_11_img).setAlpha(0);

        // settiamo il listener al bottone applica
        this.findViewById(R.id.filtro_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Read before applyFilter stores the new choice, so the comparison below is
                // between the previous settings and the current selection.
                Filters userSettings = UserSettings.getInstance(getApplicationContext()).getFilters();
                Filters selectedFilters = applyFilter();

                // Only the added part is sent back, under ADDED_FILTER_PARAM with RESULT_OK, and
                // the activity closes straight away.
                Filters.AddedFilter added = userSettings.getFilterDifferences(selectedFilters);

                Intent returnIntent = new Intent();
                returnIntent.putExtra(ADDED_FILTER_PARAM, added);
                setResult(Activity.RESULT_OK, returnIntent);
                finish();
            }
        });

        // quando si dispone il rettangolo posizioniamo il cursore secondo i filtri salvati
        this.findViewById(R.id.filtro_drop_layout_relative).post(new Runnable() {
            @Override
            public void run() {
                    // Posted to the rectangle so it runs after layout; before that the rectangle
                    // and cursor sizes are 0 and the cursor would be placed at the top-left corner
                    // instead of in a quarter centre.
                    setCursorPosition();
            }
        });
    }

    // dato un filtro originale ed uno selezionato mostra un avviso sui filtri aggiunti
    private void showDialog(Filters original, Filters selected){

        final Dialog dialog = new Dialog(this.getThisActivity(), R.style.DialogTheme);
        dialog.setContentView(R.layout.dialog_layout);
        final TextView dialogText = (TextView) dialog.findViewById(R.id.dialog_text);

        // Same difference the apply button computes; the switch sets text only for the three added
        // cases, so any other AddedFilter value leaves the text the layout defines.
        final Filters.AddedFilter addedFilter = original.getFilterDifferences(selected);

        switch(addedFilter){
            case ADDED_APPROFONDIMENTO:
                dialogText.setText(getString(R.string.filter_add_detail_popup));
                break;
            case ADDED_CURIOSITA:
                dialogText.setText(getString(R.string.filter_add_curiosity_popup));
                break;
            case ADDED_BOTH:
                dialogText.setText(getString(R.string.filter_add_both_popup));
                break;
        }


        dialog.findViewById(R.id.dialog_cancel_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // Cancel reuses the back handling of this activity rather than setting a result
                // here.
                onBackPressed();
            }
        });
        dialog.findViewById(R.id.dialog_ok_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                Intent returnIntent = new Intent();
                returnIntent.putExtra(ADDED_FILTER_PARAM, addedFilter);
                setResult(Activity.RESULT_OK, returnIntent);
                // The dialog is dismissed before finish so its window is not left attached to a
                // finishing activity.
                dialog.cancel();
                finish();
            }
        });
        dialog.show();
    }

    // applica e salva il filtro corrispondente alla posizione del cursore
    private Filters applyFilter() {
        // recuperiamo la posizione selezionata del cursore

        int position = graphicListener.getCursorPosition(cursor.getX(), cursor.getY());

        // The quarter is read from the cursor's top-left corner, not its centre, which works once
        // setCursorXYforPosition has snapped it: on an 800x800 rectangle with a 100x100 cursor,
        // position 3 puts it at (550, 150), still in the top-right quarter. The defaults stand for
        // position 1, curiosita only.
        boolean approfondimento = false;
        boolean curiosita = true;

        // Case 2 has no break, so after setting approfondimento it runs the 0 branch and clears
        // curiosita; the results are 3 both flags, 1 curiosita only, 2 approfondimento only, and 0
        // or any other value neither.
        switch(position){
            case 3:
                approfondimento = true;
                break;
            case 1:
                break;
            case 2:
                approfondimento = true;
            case 0:
            default:
                curiosita = false;
        }

        Filters filter = new Filters(curiosita, approfondimento);
        // Saved before returning, so the next setCursorPosition and the next apply comparison see
        // this choice; the same filter is also sent as an analytics property.
        UserSettings.getInstance(this.getApplicationContext()).setFilters(filter);
        FirebaseUtilities.setPropertyFilter(filter);

        return filter;

    }

    /**
     * Inverse of applyFilter: turns the stored flag pair back into its quarter so reopening the
     * screen shows the saved choice. The four branches cover every combination of the two flags,
     * so exactly one runs.
     */
    private void setCursorPosition() {

        Filters filters = UserSettings.getInstance(this.getApplicationContext()).getFilters();
        if (filters.isCuriosita() && filters.isApprofondimento())
            graphicListener.setCursorXYforPosition(3);
        else if (!filters.isCuriosita() && !filters.isApprofondimento())
            graphicListener.setCursorXYforPosition(0);
        else if (filters.isCuriosita() && !filters.isApprofondimento())
            graphicListener.setCursorXYforPosition(1);
        else if (!filters.isCuriosita() && filters.isApprofondimento())
            graphicListener.setCursorXYforPosition(2);

    }


    /**
     * Drag target for the rectangle: moves the cursor with the finger, highlights the quarter
     * under it and snaps the cursor on drop. previousPosition is -1 while no quarter is
     * highlighted, and backgroundView holds the last highlight view it animated.
     */
    private class GraphicListener implements View.OnDragListener {

        int previousPosition = -1;
        View backgroundView = null;

        @Override
        public boolean onDrag(View view, DragEvent dragEvent) {
            // Posizione desiderata del cursore
            float x = dragEvent.getX() - (cursor.getWidth()/2);
            // x and y are where the cursor's top-left goes so it sits around the drag point; the
            // quarter checks below use the raw drag point instead.
            float y = dragEvent.getY() - (cursor.getWidth()/2);

            // Handles each of the expected events
            switch (dragEvent.getAction()) {

                case DragEvent.ACTION_DRAG_LOCATION:
                    // cambio la posizione del cursore
                    cursor.setX(x);
                    cursor.setY(y);

                    // Acts only when the quarter changes, so moving inside one quarter does not
                    // restart the fades; the old highlight fades out (nothing happens for -1) and
                    // the new one fades to 0.8 over 600 ms.
                    if(previousPosition != getCursorPosition(dragEvent.getX(), dragEvent.getY())){
                        fadeOutBackground(previousPosition);

                        switch (getCursorPosition(dragEvent.getX(), dragEvent.getY())){
                            case 0:
                                backgroundView = findViewById(R.id.filtro_drop_zone_00_img);
                                fadeToAlpha(backgroundView, 0.8f, 600);
                                break;
                            case 1:
                                backgroundView = findViewById(R.id.filtro_drop_zone_01_img);
                                fadeToAlpha(backgroundView, 0.8f, 600);
                                break;
                            case 2:
                                backgroundView = findViewById(R.id.filtro_drop_zone_10_img);
                                fadeToAlpha(backgroundView, 0.8f, 600);
                                break;
                            case 3:
                                backgroundView = findViewById(R.id.filtro_drop_zone_11_img);
                                fadeToAlpha(backgroundView, 0.8f, 600);
                                break;
                        }
                        // Kept so the next move compares against it and the drop and end cases
                        // know which highlight to fade.
                        previousPosition = getCursorPosition(dragEvent.getX(), dragEvent.getY());
                    }
                    break;
                // The drag and drop operation has concluded.
                case DragEvent.ACTION_DROP:
                    // posizioniamo il cursore
                    setCursorXYforPosition(getCursorPosition(dragEvent.getX(), dragEvent.getY()));
                    // rimuoviamo il background
                    fadeOutBackground(previousPosition);
                    break;
                // Every drag ends here, dropped inside or not: the highlight goes and the next
                // drag starts with no quadrant.
                case DragEvent.ACTION_DRAG_ENDED:
                    fadeOutBackground(previousPosition);
                    previousPosition = -1;
                    break;
            }
            // Returning true for every action, including the drag start, keeps this view receiving
            // location and drop events for the rest of the drag.
            return true;
        }

        /**
         * Classifies a point against the halves of the rectangle's current size: 1 top-left, 3
         * top-right, 2 bottom-right, and 0 for bottom-left and for any point lying exactly on a
         * midline. On 800x600, (100, 500) fails the first three tests and gives 0, while (500,
         * 100) gives 3.
         */
        public int getCursorPosition(float x, float y){

            int position;

            float imageWidth = findViewById(R.id.filtro_drop_layout_relative).getWidth();
            float imageHeight = findViewById(R.id.filtro_drop_layout_relative).getHeight();

            // indica a che quarto del rettangolo si trova il cursore
            if(x<(imageWidth/2) && y<(imageHeight/2))
                position = 1;
            else if(x>(imageWidth/2) && y>(imageHeight/2))
                position = 2;
            else if(x>(imageWidth/2) && y<(imageHeight/2))
                position = 3;
            else
                position = 0;

            return position;
        }

        /**
         * Centres the cursor in the given quarter, at a quarter or three quarters of the width and
         * height: on 800x600 with a 100x100 cursor, position 2 gives (550, 400). Values outside 0
         * to 3, such as -1, leave the cursor where it is; sizes are read at call time, so the
         * rectangle must already be laid out.
         */
        public void setCursorXYforPosition(int position){
            int imageWidth = findViewById(R.id.filtro_drop_layout_relative).getWidth();
            int imageHeight = findViewById(R.id.filtro_drop_layout_relative).getHeight();

            switch(position){
                case 3:
                    cursor.setX((((float) imageWidth) / 4) * 3 - cursor.getWidth() / 2);
                    cursor.setY(((float) imageHeight) / 4 - cursor.getHeight() / 2);
                    break;
                case 2:
                    cursor.setX((((float) imageWidth) / 4) * 3 - cursor.getWidth() / 2);
                    cursor.setY((((float) imageHeight) / 4) * 3 - cursor.getHeight() / 2);
                    break;
                case 1:
                    cursor.setX(((float) imageWidth) / 4 - cursor.getWidth() / 2);
                    cursor.setY(((float) imageHeight) / 4 - cursor.getHeight() / 2);
                    break;
                case 0:
                    cursor.setX(((float) imageWidth) / 4  - cursor.getWidth() / 2);
                    cursor.setY((((float) imageHeight) / 4) * 3 - cursor.getHeight() / 2);
                    break;
            }
        }

        /**
         * Fades the given quarter's highlight to 0 over 400 ms; -1 or any other unknown value does
         * nothing, so it can be called before any quarter was entered.
         */
        public void fadeOutBackground(int position){
            switch (position){
                case 0:
                    backgroundView = findViewById(R.id.filtro_drop_zone_00_img);
                    fadeToAlpha(backgroundView, 0, 400);
                    break;
                case 1:
                    backgroundView = findViewById(R.id.filtro_drop_zone_01_img);
                    fadeToAlpha(backgroundView, 0, 400);
                    break;
                case 2:
                    backgroundView = findViewById(R.id.filtro_drop_zone_10_img);
                    fadeToAlpha(backgroundView, 0, 400);
                    break;
                case 3:
                    backgroundView = findViewById(R.id.filtro_drop_zone_11_img);
                    fadeToAlpha(backgroundView, 0, 400);
                    break;
            }
        }
    }

    /**
     * Maps each zone id to its quarter number with the same pairing as the highlight images (00 to
     * 0, 01 to 1, 10 to 2, 11 to 3), and an unknown id falls back to 0. The cursor only moves;
     * nothing is saved until the apply button is pressed.
     */
    private class DropZoneOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            switch (view.getId()){
                case R.id.filtro_drop_zone_00:
                    graphicListener.setCursorXYforPosition(0);
                    break;
                case R.id.filtro_drop_zone_01:
                    graphicListener.setCursorXYforPosition(1);
                    break;
                case R.id.filtro_drop_zone_10:
                    graphicListener.setCursorXYforPosition(2);
                    break;
                case R.id.filtro_drop_zone_11:
                    graphicListener.setCursorXYforPosition(3);
                    break;
                default:
                    graphicListener.setCursorXYforPosition(0);
            }
        }
    }

    /**
     * setListener(null) clears any listener left on the view's animator by an earlier animation,
     * so a new fade does not fire old callbacks.
     */
    private void fadeToAlpha(View view, float alpha, int duration ){
        view.animate()
                .alpha(alpha)
                .setDuration(duration)
                .setListener(null);
    }

    // permette di abilitare o disabilitare il cursore. Quando abilitato appare con un effetto di fade in
    private void setCursorVisibility(boolean visibility){

        // Alpha is set to 0 before the view becomes visible so it fades in from nothing instead of
        // showing at full opacity first.
        if(visibility) {
            cursor.setAlpha(0);
            cursor.setVisibility(View.VISIBLE);
            cursor.animate()
                    .alpha(1)
                    .setDuration(500)
                    .setListener(null);
        } else {
            cursor.animate()
                    .alpha(0)
                    .setDuration(200)
                    .setListener(null);
            cursor.setVisibility(View.INVISIBLE);
        }

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        setResult(Activity.RESULT_CANCELED);
    }

    private CuboBaseActivity getThisActivity(){
        return this;
    }


}
