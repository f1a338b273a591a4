/*
 * Carries grain quality readings as strings, filled either one at a time or through three bulk
 * setters, each covering one product's subset. setRankbean sets water, imperfect rate, bulk
 * density, zz, mb and colour/smell; setDoubo sets water, protein, ash, fiber and the urease and
 * solubility pairs; setFupi sets water, protein, ash, fiber, powder state and distribution state.
 * Each bulk setter overwrites only its own fields, so reusing one instance for another group
 * leaves earlier readings in place.
 */
package com.velvizo.bean;

import java.io.Serializable;

public class RankBean implements Serializable {

    //含水
    private String sf;
    //不完善率
    private String bwsl;
    //容重
    private String rz;
    private String zz;
    private String mb;
    //色泽气味
    private String szqw;

    //粗灰分
    private String crude_ash;
    private String crude_protein;
    private String crude_fiber;
    private String urea_enzyme_activity;
    private String urea_enzyme_activity_back;
    private String protein_solubility;
    private String protein_solubility_back;


    public String getCrude_ash() {
        return crude_ash;
    }
    public void setCrude_ash(String crude_ash) {
        this.crude_ash = crude_ash;
    }
    public String getCrude_protein() {
        return crude_protein;
    }
    public void setCrude_protein(String crude_protein) {
        this.crude_protein = crude_protein;
    }
    public String getCrude_fiber() {
        return crude_fiber;
    }
    public void setCrude_fiber(String crude_fiber) {
        this.crude_fiber = crude_fiber;
    }
    public String getUrea_enzyme_activity() {
        return urea_enzyme_activity;
    }
    public void setUrea_enzyme_activity(String urea_enzyme_activity) {
        this.urea_enzyme_activity = urea_enzyme_activity;
    }
    public String getUrea_enzyme_activity_back() {
        return urea_enzyme_activity_back;
    }
    public void setUrea_enzyme_activity_back(String urea_enzyme_activity_back) {
        this.urea_enzyme_activity_back = urea_enzyme_activity_back;
    }
    public String getProtein_solubility() {
        return protein_solubility;
    }
    public void setProtein_solubility(String protein_solubility) {
        this.protein_solubility = protein_solubility;
    }
    public String getProtein_solubility_back() {
        return protein_solubility_back;
    }
    public void setProtein_solubility_back(String protein_solubility_back) {
        this.protein_solubility_back = protein_solubility_back;
    }

    /**
     * is_powder is a String here but an int in ProductInfo.
     */
    public String getIs_powder() {
        return is_powder;
    }
    public void setIs_powder(String is_powder) {
        this.is_powder = is_powder;
    }
    public String getNow_state() {
        return now_state;
    }
    public void setNow_state(String now_state) {
        this.now_state = now_state;
    }

    private String is_powder;
    private String now_state;

    /**
     * All eight parameters are Strings, so swapped arguments still compile. Note the order:
     * crude_protein comes second and crude_ash third, which differs from the field declaration
     * order.
     */
    public void setDoubo(String sf, String crude_protein,String crude_ash, String crude_fiber,
                         String urea_enzyme_activity, String urea_enzyme_activity_back,String protein_solubility, String protein_solubility_back) {
        this.sf = sf;
        this.crude_protein = crude_protein;
        this.crude_ash = crude_ash;
        this.crude_fiber = crude_fiber;
        this.urea_enzyme_activity = urea_enzyme_activity;
        this.urea_enzyme_activity_back = urea_enzyme_activity_back;
        this.protein_solubility = protein_solubility;
        this.protein_solubility_back = protein_solubility_back;
    }

    /**
     * Leaves the urease and solubility fields untouched, so calling setDoubo and then setFupi on
     * one instance keeps the urease values from the first call.
     */
    public void setFupi(String sf, String crude_protein,String crude_ash, String crude_fiber,
                         String is_powder, String now_state) {
        this.sf = sf;
        this.crude_protein = crude_protein;
        this.crude_ash = crude_ash;
        this.crude_fiber = crude_fiber;
        this.is_powder = is_powder;
        this.now_state = now_state;

    }

    /**
     * Sets sf as well, so it overwrites any water value set earlier through setDoubo or setFupi.
     */
    public void setRankbean(String sf, String bwsl,String rz, String zz, String mb, String szqw) {
        this.sf = sf;
        this.bwsl = bwsl;
        this.rz = rz;
        this.zz = zz;
        this.mb = mb;
        this.szqw = szqw;
    }

    public String getSf() {
        return sf;
    }

    public void setSf(String sf) {
        this.sf = sf;
    }

    public String getBwsl() {
        return bwsl;
    }

    public void setBwsl(String bwsl) {
        this.bwsl = bwsl;
    }

    public String getRz() {
        return rz;
    }

    public void setRz(String rz) {
        this.rz = rz;
    }

    public String getZz() {
        return zz;
    }

    public void setZz(String zz) {
        this.zz = zz;
    }

    public String getMb() {
        return mb;
    }

    public void setMb(String mb) {
        this.mb = mb;
    }

    public String getSzqw() {
        return szqw;
    }

    public void setSzqw(String szqw) {
        this.szqw = szqw;
    }
}
