package com.esri.mo2.ui.lyt;

import java.util.HashMap;

import javax.print.attribute.standard.MediaSize;
import javax.print.attribute.standard.MediaSizeName;

/**
 * Provides size and name of potential media.
 */
public class PageSizeName
{
    // Enumeration of MediaSizeName values plus a CUSTOM size.

    /**  Custom size  */      public static final PageSizeName CUSTOM = new CustomPageSizeName();
    /**  8.5in x 11in */      public static final PageSizeName A = new PageSizeName(MediaSizeName.A);
    /**  11in x 17in */      public static final PageSizeName B = new PageSizeName(MediaSizeName.B);
    /**  17in x 22in */      public static final PageSizeName C = new PageSizeName(MediaSizeName.C);
    /**  22in x 34in */      public static final PageSizeName D = new PageSizeName(MediaSizeName.D);
    /**  34in x 44in */      public static final PageSizeName E = new PageSizeName(MediaSizeName.E);
    /** 7.25in x 10.5in */      public static final PageSizeName EXECUTIVE = new PageSizeName(MediaSizeName.EXECUTIVE);
    /** 8.5in × 13in */      public static final PageSizeName FOLIO = new PageSizeName(MediaSizeName.FOLIO);
    /** 5.5in × 8.5in */      public static final PageSizeName INVOICE = new PageSizeName(MediaSizeName.INVOICE);
    /** ISO A0 (841mm x 1189mm) */      public static final PageSizeName ISO_A0 = new PageSizeName(MediaSizeName.ISO_A0);
    /** ISO A1 (594mm x 841mm) */      public static final PageSizeName ISO_A1 = new PageSizeName(MediaSizeName.ISO_A1);
    /** ISO A10 (26mm x 37mm) */      public static final PageSizeName ISO_A10 = new PageSizeName(MediaSizeName.ISO_A10);
    /** ISO A2 (420mm x 594mm) */      public static final PageSizeName ISO_A2 = new PageSizeName(MediaSizeName.ISO_A2);
    /** ISO A3 (297mm x 420mm) */      public static final PageSizeName ISO_A3 = new PageSizeName(MediaSizeName.ISO_A3);
    /** ISO A4 (210mm x 297mm) */      public static final PageSizeName ISO_A4 = new PageSizeName(MediaSizeName.ISO_A4);
    /** ISO A5 (148mm x 210mm) */      public static final PageSizeName ISO_A5 = new PageSizeName(MediaSizeName.ISO_A5);
    /** ISO A6 (105mm x 148mm) */      public static final PageSizeName ISO_A6 = new PageSizeName(MediaSizeName.ISO_A6);
    /** ISO A7 (74mm x 105mm) */      public static final PageSizeName ISO_A7 = new PageSizeName(MediaSizeName.ISO_A7);
    /** ISO A8 (52mm x 74mm) */      public static final PageSizeName ISO_A8 = new PageSizeName(MediaSizeName.ISO_A8);
    /** ISO A9 (37mm x 52mm) */      public static final PageSizeName ISO_A9 = new PageSizeName(MediaSizeName.ISO_A9);
    /** ISO B0 (1000mm x 1414mm) */      public static final PageSizeName ISO_B0 = new PageSizeName(MediaSizeName.ISO_B0);
    /** ISO B1 (707mm x 1000mm) */      public static final PageSizeName ISO_B1 = new PageSizeName(MediaSizeName.ISO_B1);
    /** ISO B10 (31mm x 44mm) */      public static final PageSizeName ISO_B10 = new PageSizeName(MediaSizeName.ISO_B10);
    /** ISO B2 (500mm x 707mm) */      public static final PageSizeName ISO_B2 = new PageSizeName(MediaSizeName.ISO_B2);
    /** ISO B3 (353mm x 500mm) */      public static final PageSizeName ISO_B3 = new PageSizeName(MediaSizeName.ISO_B3);
    /** ISO B4 (250mm x 353mm) */      public static final PageSizeName ISO_B4 = new PageSizeName(MediaSizeName.ISO_B4);
    /** ISO B5 (176mm x 250mm) */      public static final PageSizeName ISO_B5 = new PageSizeName(MediaSizeName.ISO_B5);
    /** ISO B6 (125mm x 176mm) */      public static final PageSizeName ISO_B6= new PageSizeName(MediaSizeName.ISO_B6);
    /** ISO B7 (88mm x 125mm) */      public static final PageSizeName ISO_B7 = new PageSizeName(MediaSizeName.ISO_B7);
    /** ISO B8 (62mm x 88mm) */      public static final PageSizeName ISO_B8 = new PageSizeName(MediaSizeName.ISO_B8);
    /** ISO B9 (44mm x 62mm) */      public static final PageSizeName ISO_B9 = new PageSizeName(MediaSizeName.ISO_B9);
    /** ISO C0 (917mm x 1297mm) */      public static final PageSizeName ISO_C0 = new PageSizeName(MediaSizeName.ISO_C0);
    /** ISO C2 (458mm x 648mm) */      public static final PageSizeName ISO_C2 = new PageSizeName(MediaSizeName.ISO_C2);
    /** ISO C3 (324mm x 458mm) */      public static final PageSizeName ISO_C3 = new PageSizeName(MediaSizeName.ISO_C3);
    /** ISO C4 (229mm x 324mm) */      public static final PageSizeName ISO_C4 = new PageSizeName(MediaSizeName.ISO_C4);
    /** ISO C5 (162mm x 229mm) */      public static final PageSizeName ISO_C5 = new PageSizeName(MediaSizeName.ISO_C5);
    /** ISO C6 (114mm x 162mm) */      public static final PageSizeName ISO_C6 = new PageSizeName(MediaSizeName.ISO_C6);
    /** ISO designated long envelope (110mm x 220mm) */      public static final PageSizeName ISO_DESIGNATED_LONG = new PageSizeName(MediaSizeName.ISO_DESIGNATED_LONG);
    /** Italian envelope (110mm x 230mm) */      public static final PageSizeName ITALY_ENVELOPE = new PageSizeName(MediaSizeName.ITALY_ENVELOPE);
    /** Japanese double postcard  */      public static final PageSizeName JAPANESE_DOUBLE_POSTCARD = new PageSizeName(MediaSizeName.JAPANESE_DOUBLE_POSTCARD);
    /** Japanese postcard */      public static final PageSizeName JAPANESE_POSTCARD = new PageSizeName(MediaSizeName.JAPANESE_POSTCARD);
    /** JIS B0 */      public static final PageSizeName JIS_B0 = new PageSizeName(MediaSizeName.JIS_B0);
    /** JIS B10 */      public static final PageSizeName JIS_B10 = new PageSizeName(MediaSizeName.JIS_B10);
    /** JIS B2 */      public static final PageSizeName JIS_B2 = new PageSizeName(MediaSizeName.JIS_B2);
    /** JIS B3 */      public static final PageSizeName JIS_B3 = new PageSizeName(MediaSizeName.JIS_B3);
    /** JIS B4 */      public static final PageSizeName JIS_B4 = new PageSizeName(MediaSizeName.JIS_B4);
    /** JIS B5 */      public static final PageSizeName JIS_B5 = new PageSizeName(MediaSizeName.JIS_B5);
    /** JIS B6 */      public static final PageSizeName JIS_B6 = new PageSizeName(MediaSizeName.JIS_B6);
    /** JIS B7 */      public static final PageSizeName JIS_B7 = new PageSizeName(MediaSizeName.JIS_B7);
    /** JIS B8 */      public static final PageSizeName JIS_B8 = new PageSizeName(MediaSizeName.JIS_B8);
    /** JIS B9 */      public static final PageSizeName JIS_B9 = new PageSizeName(MediaSizeName.JIS_B9);
    /** 17in × 11in */      public static final PageSizeName LEDGER =  new PageSizeName(MediaSizeName.LEDGER);
    /**  Monarch envelope (3.875in × 7.5in) */      public static final PageSizeName MONARCH_ENVELOPE = new PageSizeName(MediaSizeName.MONARCH_ENVELOPE);
    /**  North America 10x13inch envelope (10in × 13in) */      public static final PageSizeName NA_10X13_ENVELOPE = new PageSizeName(MediaSizeName.NA_10X13_ENVELOPE);
    /** 10in × 14in */      public static final PageSizeName NA_10X14_ENVELOPE = new PageSizeName(MediaSizeName.NA_10X14_ENVELOPE);
    /** 10in × 15in  */      public static final PageSizeName NA_10X15_ENVELOPE = new PageSizeName(MediaSizeName.NA_10X15_ENVELOPE);
    /**  5in × 7in */      public static final PageSizeName NA_5X7 = new PageSizeName(MediaSizeName.NA_5X7);
    /** 6in × 9in */      public static final PageSizeName NA_6X9_ENVELOPE = new PageSizeName(MediaSizeName.NA_6X9_ENVELOPE);
    /** 7in × 9in */      public static final PageSizeName NA_7X9_ENVELOPE = new PageSizeName(MediaSizeName.NA_7X9_ENVELOPE);
    /**  8in × 10in */      public static final PageSizeName NA_8X10 = new PageSizeName(MediaSizeName.NA_8X10);
    /**  9in × 11in */      public static final PageSizeName NA_9X11_ENVELOPE = new PageSizeName(MediaSizeName.NA_9X11_ENVELOPE);
    /**  9in x 12in */      public static final PageSizeName NA_9X12_ENVELOPE = new PageSizeName(MediaSizeName.NA_9X12_ENVELOPE);
    /**  8.5in x 14in */      public static final PageSizeName NA_LEGAL = new PageSizeName(MediaSizeName.NA_LEGAL);
    /** 8.5in x 11in */      public static final PageSizeName NA_LETTER = new PageSizeName(MediaSizeName.NA_LETTER);
    /** North America <br> Common #10 Envelope (4.125 in x 9.5 in)  */      public static final PageSizeName NA_NUMBER_10_ENVELOPE = new PageSizeName(MediaSizeName.NA_NUMBER_10_ENVELOPE);
    /** North America <br> Common #11 Envelope (4.5 in x 10.375 in) */      public static final PageSizeName NA_NUMBER_11_ENVELOPE = new PageSizeName(MediaSizeName.NA_NUMBER_11_ENVELOPE);
    /** North America <br> Common #12 Envelope (4.75 in x 11 in)  */      public static final PageSizeName NA_NUMBER_12_ENVELOPE = new PageSizeName(MediaSizeName.NA_NUMBER_12_ENVELOPE);
    /** North America <br> Common #14 Envelope (5 in x 11.5 in)  */      public static final PageSizeName NA_NUMBER_14_ENVELOPE = new PageSizeName(MediaSizeName.NA_NUMBER_14_ENVELOPE);
    /** North America <br> Common #9 Envelope (3.875 in x 8.875 in) */      public static final PageSizeName NA_NUMBER_9_ENVELOPE =  new PageSizeName(MediaSizeName.NA_NUMBER_9_ENVELOPE);
    /**  Personal envelope (3.625in × 6.5in) */      public static final PageSizeName PERSONAL_ENVELOPE = new PageSizeName(MediaSizeName.PERSONAL_ENVELOPE);
    /**  Quarto */      public static final PageSizeName QUARTO = new PageSizeName(MediaSizeName.QUARTO);
    /**  11.0in x 17.0in */      public static final PageSizeName TABLOID = new PageSizeName(MediaSizeName.TABLOID);

    /**
     * Maps each constant's toString() name, an upper-case media name, to the shared constant. It
     * is filled only by the static block below.
     */
    private static HashMap pageSizeByName = new HashMap(80);
    /**
     * Every entry must already be constructed. Static fields run in source order, so constants
     * declared below this array would be null here.
     */
    private static PageSizeName[] allPageSizeNames = {
            A, B, C, D, E, EXECUTIVE, FOLIO, INVOICE,
            ISO_A0, ISO_A1, ISO_A10, ISO_A2, ISO_A3, ISO_A4, ISO_A5, ISO_A6, ISO_A7, ISO_A8, ISO_A9,
            ISO_B0, ISO_B1, ISO_B10, ISO_B2, ISO_B3, ISO_B4, ISO_B5, ISO_B6, ISO_B7, ISO_B8, ISO_B9,
            ISO_C0, ISO_C2, ISO_C3, ISO_C4, ISO_C5, ISO_C6, ISO_DESIGNATED_LONG, ITALY_ENVELOPE,
            JAPANESE_DOUBLE_POSTCARD, JAPANESE_POSTCARD, JIS_B0, JIS_B10, JIS_B2, JIS_B3, JIS_B4, JIS_B5,
            JIS_B6, JIS_B7, JIS_B8, JIS_B9, LEDGER, MONARCH_ENVELOPE, NA_10X13_ENVELOPE, NA_10X14_ENVELOPE,
            NA_10X15_ENVELOPE, NA_5X7, NA_6X9_ENVELOPE, NA_7X9_ENVELOPE, NA_8X10, NA_9X11_ENVELOPE,
            NA_9X12_ENVELOPE, NA_LEGAL, NA_LETTER, NA_NUMBER_10_ENVELOPE, NA_NUMBER_11_ENVELOPE,
            NA_NUMBER_12_ENVELOPE, NA_NUMBER_14_ENVELOPE, NA_NUMBER_9_ENVELOPE, PERSONAL_ENVELOPE,
            QUARTO, TABLOID, CUSTOM};

    /**
     * A constant whose media size lookup failed has a null name and goes under the null key. Later
     * null-named entries replace earlier ones.
     */
    static
    {
        for (int i = 0; i < allPageSizeNames.length; i++)
        {
            // Keys are case-sensitive upper-case names. For example, MediaSizeName.ISO_A4 is
            // stored under its toString() in upper case.
            pageSizeByName.put(allPageSizeNames[i].toString(), allPageSizeNames[i]);
        }
    }

    private PageSize pageSize;
    private MediaSizeName mediaSizeName;

    /**
     * Constructs a new custom <code>PageSizeName</code>.
     */
    public PageSizeName()
    {
        // The default custom page is 8.5 x 11. 25400 is the javax.print inch unit (micrometres per
        // inch), so both values are inches.
        pageSize = new PageSize(8.5f, 11, PageSize.INCH);
        mediaSizeName = null;
    }

    /**
     * Constructs a new <code>PageSizeName</code>.
     * @param mediaSizeName - See values such as <code>PageSizeName.TABLOID</code>.
     */
    public PageSizeName(String mediaSizeName)
    {
        // The name must match an upper-case key exactly. An unknown name makes the lookup return
        // null and this call throws NullPointerException. The result is a new instance, not the
        // shared constant.
        this(PageSizeName.getPageSizeName(mediaSizeName).getMediaSizeName());
    }

    /**
     * Constructs a new <code>PageSizeName</code>.
     * @param mediaSizeName <code>MediaSizeName</code> See values such as <code>MediaSizeName.TABLOID</code>.
     */
    public PageSizeName(MediaSizeName mediaSizeName)
    {
        this.mediaSizeName = mediaSizeName;
        // Returns null when no MediaSize is registered for the name. In that case pageSize stays
        // null and the name is cleared, so toString() returns null.
        MediaSize mediaSize = MediaSize.getMediaSizeForName(mediaSizeName);
        if (mediaSize != null)
        {
           // Dimensions are read in inches. For example, ISO A4 at 210 x 297 mm gives about 8.27 x
           // 11.69.
           pageSize = new PageSize(mediaSize.getX(MediaSize.INCH), mediaSize.getY(MediaSize.INCH), PageSize.INCH);
        }
        else
        {
            this.mediaSizeName = null;
        }
    }

    /**
     * Sets the <code>PageSize</code> for this <code>PageSizeName</code>.
     */
    public void setPageSize(PageSize pageSize)  { this.pageSize = pageSize; }
    
    /**
     * Returns the <code>PageSize</code> for this <code>PageSizeName</code>.
     * @return the <code>PageSize</code>
     */
    public PageSize getPageSize()               { return pageSize; }
    
    /**
     * Returns the <code>MediaSizeName</code> for this <code>PageSizeName</code>.
     * @return the <code>MediaSizeName</code>
     */
    public MediaSizeName getMediaSizeName()     { return mediaSizeName; }

    /**
     * Returns an array of <code>PageSizeName</code>s.
     * @return the <code>PageSizeName</code> array
     */
    public static PageSizeName[] getAllPageSizeNames() { return allPageSizeNames; }

    /**
     * Returns the <code>PageSizeName</code> corresponding to the the specified <code>MediaSizeName</code> item name.
     * @param pageSizeName the MediaSizeName item name
     * @return the <code>PageSizeName</code>
     */
    public static PageSizeName getPageSizeName(String pageSizeName)
    {
        // Returns null for an unknown or wrongly cased name. The constants are shared, so
        // setPageSize on one changes it for every user.
        return (PageSizeName)pageSizeByName.get(pageSizeName);
    }

    /**
     * Returns the name of this <code>PageSizeName</code>. Will return an upper-case name.
     * @return the name of this <code>PageSizeName</code>.
     */
    public String toString()
    {
        if (mediaSizeName != null)
        {
            return mediaSizeName.toString().toUpperCase();
        }
        // Instances without a media size name have no name and cannot be found by getPageSizeName.
        return null;
    }
}
