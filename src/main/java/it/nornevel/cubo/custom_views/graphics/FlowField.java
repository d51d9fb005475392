/*
 * Maps positions onto a 400 by 400 grid, each cell 2 by 2 units, that stores a direction vector
 * and a brightness value per cell. The constructor fills both grids, vectors randomly and
 * brightness from a bitmap. lookup, depositPheromone and evalBright then share the same clamped
 * position-to-cell conversion.
 */
package it.nornevel.cubo.custom_views.graphics;

import android.content.Context;
import android.graphics.Bitmap;

import it.nornevel.cubo.R;
import it.nornevel.cubo.utilities.CuboMathUtilities;
import it.nornevel.cubo.utilities.DataShapeHelper;

class FlowField {

    private static final int RESOLUTION = 2;

    private int cols = 400;
    private int rows = 400;
    private Vec2D[][] field = new Vec2D[cols][rows];
    private float[][] brightField = new float[cols][rows];

    /**
     * Initialise and fill field with random values.
     */
    FlowField(Context context) {
        init();
        initScalarDark(context);
    }

    private void init() {
        for (int i = 0; i < cols; i++) {
            for (int j = 0; j < rows; j++) {
                Vec2D vec = new Vec2D(
                    CuboMathUtilities.getRandomFloatBeetween(-1, 1),
                    CuboMathUtilities.getRandomFloatBeetween(-1, 1)
                );
                field[i][j] = vec;
            }
        }
    }

    private void initScalarDark(Context context) {
        Bitmap bitmap = DataShapeHelper.loadAndResizeBitmapFromResourceId(context.getResources(), R.drawable.perlin_noise);
        for (int i = 0; i < cols; i++) {
            for (int j = 0; j < rows; j++) {
                Vec2D vec = new Vec2D(
                    CuboMathUtilities.getRandomFloatBeetween(-1, 1),
                    CuboMathUtilities.getRandomFloatBeetween(-1, 1)
                );
                field[i][j] = vec;
                // Samples every second pixel, using the row index j as the bitmap x and the column
                // index i as the bitmap y.
                int pixel = bitmap.getPixel(j*2, i*2);
                float scale = CuboMathUtilities.map(CuboMathUtilities.getBrightness(pixel), 0, 255, 255, 0);
                brightField[i][j] = scale;
            }
        }
    }

    float evalBright(Vec2D p) {
        int c = getColForLocation(p.x);
        int r = getRowForLocation(p.y);
        return brightField[c][r];
    }

    void depositPheromone(Vec2D p, Vec2D vec) {
        int c = getColForLocation(p.x);
        int r = getRowForLocation(p.y);
        // Copies into the existing cell vector rather than storing vec, so later changes to vec do
        // not reach the field.
        field[c][r].set(vec.x, vec.y);
    }

    Vec2D lookup(Vec2D p) {
        int c = getColForLocation(p.x);
        int r = getRowForLocation(p.y);
        return field[c][r];
    }

    private int getColForLocation(float x) {
        // The cast applies before the division, so x = 5.7 gives 5 / 2 = 2. Results outside the
        // grid are limited to the first or last column.
        int c = (int)x / RESOLUTION;
        return CuboMathUtilities.constraint(c, 0, cols - 1);
    }

    private int getRowForLocation(float y) {
        int r = (int)y / RESOLUTION;
        return CuboMathUtilities.constraint(r, 0, rows - 1);
    }
}
