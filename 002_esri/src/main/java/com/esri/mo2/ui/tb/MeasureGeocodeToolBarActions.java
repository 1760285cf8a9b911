/*
 * Builds the named actions for the measuring and geocoding tool bar: locate address, map tips, the
 * measure menu, measuring in five units, and clearing measure totals. Each inner action forwards
 * its event to one method on the owning MeasureGeocodeToolBar and then to the base Action handler.
 * The constructor registers eight actions, each with a label looked up from the resource bundle
 * and a small icon from the bean info. addIconActions registers the six unit and clear actions
 * again, built from the raw id and an icon path instead. Every action reads the shared toolBar
 * field.
 */
package com.esri.mo2.ui.tb;

import com.esri.mo2.ui.cmn.Action;
import com.esri.mo2.ui.cmn.Actions;
import com.esri.mo2.util.Resource;

import java.awt.event.ActionEvent;

class MeasureGeocodeToolBarActions extends Actions {

    /**
     * Drops the tool bar reference before the base cleanup runs; every inner action reads toolBar
     * when fired.
     */
    public void dispose() {
        this.toolBar = null;
        super.dispose();
    }
    

    /**
     * Target of every inner action's actionPerformed; set once in the constructor and cleared by
     * dispose.
     */
    MeasureGeocodeToolBar toolBar;
    /**
     * Supplies the icon sources read by the constructor; a new instance is made for each actions
     * object.
     */
    MeasureGeocodeToolBarBeanInfo beanInfo;


    /**
     * The bean info is created before any action because each putValue call reads an icon field
     * from it. The one-argument action constructors treat the id as a resource bundle key and pass
     * the looked-up text to the base class.
     */
    MeasureGeocodeToolBarActions(MeasureGeocodeToolBar toolBar) {
        this.beanInfo = new MeasureGeocodeToolBarBeanInfo();


        this.toolBar = toolBar;
        /* geocode */
        Action locateAddress = new LocateAddressAction("Actions_Locate_Address___");
        // "SmallIcon" is the same string Swing uses as the Action.SMALL_ICON key.
        locateAddress.putValue("SmallIcon", beanInfo.LOCATE_ADDRESS_ICON_SRC);
        addAction("LocateAddress", locateAddress);


        Action mapTips = new MapTipsAction("Actions_MapTips");
        mapTips.putValue("SmallIcon", beanInfo.MAP_TIPS_ICON_SRC);
        addAction("MapTips", mapTips);


        /* measure */
        Action measure = new MeasureAction("Actions_Measure");
        measure.putValue("SmallIcon", beanInfo.MEASURE_ICON_SRC);
        addAction("Measure", measure);


        Action measureByFeet = new MeasureByFeetAction("Actions_Measure_Feet" );
        measureByFeet.putValue("SmallIcon", beanInfo.MEASURE_BY_FEET_ICON_SRC );
        addAction("MeasureByFeet", measureByFeet );


        Action measureByMiles = new MeasureByMilesAction("Actions_Measure_Miles" );
        measureByMiles.putValue("SmallIcon", beanInfo.MEASURE_BY_MILES_ICON_SRC );
        addAction("MeasureByMiles", measureByMiles );


        Action measureByMeters = new MeasureByMetersAction("Actions_Measure_Meters" );
        measureByMeters.putValue("SmallIcon", beanInfo.MEASURE_BY_METERS_ICON_SRC );
        addAction("MeasureByMeters", measureByMeters );


        Action measureByKilometers = new MeasureByKilometersAction("Actions_Measure_Kilometers" );
        measureByKilometers.putValue("SmallIcon", beanInfo.MEASURE_BY_KILOMETERS_ICON_SRC );
        addAction("MeasureByKilometers", measureByKilometers );


        Action measureByNauticalMiles = new MeasureByNauticalMilesAction("Actions_Measure_NauticalMiles" );
        measureByNauticalMiles.putValue("SmallIcon", beanInfo.MEASURE_BY_NAUTICALMILES_ICON_SRC );
        addAction("MeasureByNauticalMiles", measureByNauticalMiles );


        Action clearMeasureTotals = new ClearMeasureTotalsAction("Actions_Clear_Measure_Totals" );
        clearMeasureTotals.putValue("SmallIcon", beanInfo.CLEAR_MEASURE_TOTALS_ICON_SRC );
        addAction("ClearMeasureTotals", clearMeasureTotals );


    }




    /**
     * Uses the same six keys as the constructor, but through the two-argument constructors. These
     * pass the id itself, not bundle text, and a relative icon path to the base class.
     * LocateAddress, MapTips and Measure are not part of this set.
     */
    void addIconActions() {
        addAction("MeasureByFeet", new MeasureByFeetAction("Actions_Measure_Feet", "tb/meas_feet.gif" ) );
        addAction("MeasureByMiles", new MeasureByMilesAction("Actions_Measure_Miles", "tb/meas_mi.gif" ) );
        addAction("MeasureByMeters", new MeasureByMetersAction("Actions_Measure_Meters", "tb/meas_m.gif" ) );
        addAction("MeasureByKilometers", new MeasureByKilometersAction("Actions_Measure_Kilometers", "tb/meas_km.gif" ) );
        addAction("MeasureByNauticalMiles", new MeasureByNauticalMilesAction("Actions_Measure_NauticalMiles", "tb/meas_nm.gif" ) );
        addAction("ClearMeasureTotals", new ClearMeasureTotalsAction("Actions_Clear_Measure_Totals", "tb/clearhighlight.gif" ) );
    }


    /**
     * Like every inner action here, it has two constructors. One passes the id and an icon path
     * straight through, and the other resolves the id through the resource bundle.
     */
    private class LocateAddressAction extends Action {
        public LocateAddressAction( String id, String iconPath ) {
            super(id, iconPath);
        }


        public LocateAddressAction(String id ) {
            super( Resource.getBundleText( id ) );
        }


        /**
         * The tool bar handler runs before the base handler, so the base sees the event only after
         * the geocoding UI has been asked to show.
         */
        public void actionPerformed( ActionEvent e ) {
            toolBar.showGeocodingUI();
            super.actionPerformed(e);
        }
    }


    /**
     * Opens the map tips UI on the tool bar, then defers to the base handler.
     */
    private class MapTipsAction extends Action {
        public MapTipsAction( String id, String iconPath ) {
            super(id, iconPath);
        }


        public MapTipsAction(String id ) {
            super( Resource.getBundleText( id ) );
        }


        public void actionPerformed( ActionEvent e ) {
            toolBar.showMapTipsUI();
            super.actionPerformed(e);
        }
    }


    private class MeasureAction extends Action {
        public MeasureAction(String id, String iconPath) {
            super(id, iconPath);
        }


        public MeasureAction(String id) {
            super(Resource.getBundleText(id));
        }


        /**
         * The only action here that hands the event itself to the tool bar, which receives it in
         * showMeasureMenu.
         */
        public void actionPerformed(ActionEvent e) {
            toolBar.showMeasureMenu(e);
            super.actionPerformed(e);
        }
    }


    /**
     * The five unit actions differ only in which measureIn method of the tool bar they call.
     */
    private class MeasureByFeetAction extends Action {
        public MeasureByFeetAction(String id, String iconPath) {
            super(id, iconPath);
        }


        public MeasureByFeetAction(String id) {
            super(Resource.getBundleText(id));
        }


        public void actionPerformed(ActionEvent e) {
            toolBar.measureInFeet();
            super.actionPerformed(e);
        }
    }


    private class MeasureByMetersAction extends Action {
        public MeasureByMetersAction(String id, String iconPath) {
            super(id, iconPath);
        }


        public MeasureByMetersAction(String id) {
            super(Resource.getBundleText(id));
        }


        public void actionPerformed(ActionEvent e) {
            toolBar.measureInMeters();
            super.actionPerformed(e);
        }
    }


    private class MeasureByMilesAction extends Action {


        public MeasureByMilesAction(String id, String iconPath) {
            super(id, iconPath);
        }


        public MeasureByMilesAction(String id) {
            super(Resource.getBundleText(id));
        }


        public void actionPerformed(ActionEvent e) {
            toolBar.measureInMiles();
            super.actionPerformed(e);
        }
    }


    private class MeasureByKilometersAction extends Action {


        public MeasureByKilometersAction(String id, String iconPath) {
            super(id, iconPath);
        }


        public MeasureByKilometersAction(String id) {
            super(Resource.getBundleText(id));
        }


        public void actionPerformed(ActionEvent e) {
            toolBar.measureInKilometers();
            super.actionPerformed(e);
        }
    }


    private class MeasureByNauticalMilesAction extends Action {


        public MeasureByNauticalMilesAction(String id, String iconPath) {
            super(id, iconPath);
        }


        public MeasureByNauticalMilesAction(String id) {
            super(Resource.getBundleText(id));
        }


        public void actionPerformed(ActionEvent e) {
            toolBar.measureInNauticalMiles();
            super.actionPerformed(e);
        }
    }


    /**
     * Resets the tool bar's accumulated measure totals through clearMeasureTotals before the base
     * handler runs.
     */
    private class ClearMeasureTotalsAction extends Action {


        public ClearMeasureTotalsAction(String id,
                                        String iconPath ) {
            super(id, iconPath);
        }


        public ClearMeasureTotalsAction( String id ) {
            super( Resource.getBundleText( id ) );
        }


        public void actionPerformed( ActionEvent e ) {
            toolBar.clearMeasureTotals();
            super.actionPerformed(e);
        }
    }
}
