/*
 * Holds one soil layer's values as strings: Depth_in, FC, WP, AWC, Sand, Silt, Clay and Texture,
 * each behind a plain getter and setter. SoilFragment decodes a stored JSON array into these
 * objects with GsonUtil.gson and passes them to SoilAdapter.
 */
package models;

public class Soil {
    private String Depth_in;

    public String getDepth_in() {
        return Depth_in;
    }

    public void setDepth_in(String depth_in) {
        Depth_in = depth_in;
    }

    public String getFC() {
        return FC;
    }

    public void setFC(String fC) {
        FC = fC;
    }

    public String getWP() {
        return WP;
    }

    public void setWP(String wP) {
        WP = wP;
    }

    public String getAWC() {
        return AWC;
    }

    public void setAWC(String aWC) {
        AWC = aWC;
    }

    public String getSand() {
        return Sand;
    }

    public void setSand(String sand) {
        Sand = sand;
    }

    public String getSilt() {
        return Silt;
    }

    public void setSilt(String silt) {
        Silt = silt;
    }

    public String getClay() {
        return Clay;
    }

    public void setClay(String clay) {
        Clay = clay;
    }

    public String getTexture() {
        return Texture;
    }

    public void setTexture(String texture) {
        Texture = texture;
    }

    /**
     * No field is parsed or checked, so any text, null included, passes through unchanged.
     */
    private String FC;
    private String WP;
    private String AWC;
    private String Sand;
    private String Silt;
    private String Clay;
    private String Texture;
}
