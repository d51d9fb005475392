/*
 * Links a data-shape record to the integer id of an exhibition.
 */
package it.nornevel.cubo.DTOs;

public class ExhibitionDataShape {

    public DataShapeData dataShapeData;
    /**
     * Stays 0 until it is set; both fields are public, so they can be written without the setters.
     */
    public int exhibitionId;

    public int getExhibitionId() {
        return exhibitionId;
    }

    public void setExhibitionId(int exhibitionId) {
        this.exhibitionId = exhibitionId;
    }

    public DataShapeData getDataShapeData() {
        return dataShapeData;
    }

    public void setDataShapeData(DataShapeData dataShapeData) {
        this.dataShapeData = dataShapeData;
    }
}
