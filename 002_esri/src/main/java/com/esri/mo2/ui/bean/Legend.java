/*
 * Shows one map layer as a row in a Toc, made of a checkbox and a title label laid out by hand
 * with a null layout. Clicking the checkbox toggles the layer's visibility, redraws the map and
 * fires a CHECK event. Clicking the row can toggle selection and fires a CLICK event. Dragging a
 * selected row onto another reorders the rows in the LegendContainer and moves the layer in its
 * GroupLayer or in the map's Layerset, using state held on the container. For dataset layers, a
 * listener counts data operations that are in progress and cycles the checkbox background through
 * a color list on a timer shared by all legends.
 */
package com.esri.mo2.ui.bean;

import com.esri.mo2.data.feat.DataAdapter;
import com.esri.mo2.data.feat.DataEvent;
import com.esri.mo2.map.dpy.DatasetLayer;
import com.esri.mo2.map.dpy.GroupLayer;
import com.esri.mo2.map.dpy.Layerset;
import com.esri.mo2.map.img.ImageServerLayer;
import com.esri.mo2.util.MessageCentre;
import com.esri.mo2.util.Resource;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.util.Collection;
import java.util.LinkedList;

import javax.swing.GrayFilter;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JScrollBar;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.border.Border;
import javax.swing.border.EtchedBorder;

public class Legend extends JComponent {
    private static final boolean debugEnabled = false;
    private static final int padding = 5;
    private static final Color highlightColor = new Color(175, 255, 175);
    /**
     * The owning Toc supplies the width, the map, the scroll bar, the legend container and event
     * firing; it is used without a null check.
     */
    Toc toc;
    private Color selectionBackground = new Color(206, 207, 255);
    private com.esri.mo2.map.dpy.Layer layer;
    /**
     * Created only when the layer is a DatasetLayer.
     */
    private DataChangeListener dataListener;
    private boolean selected = false;
    private CheckBox checkBox;
    private TitleLabel titleLabel;
    private boolean showDetails = true;
    private static final int checkBoxSize = 13;
    /**
     * Shared by every Legend and created by the first CheckBox.startAnimation call, so all
     * animating checkboxes step on the same 300 ms ticks.
     */
    private static AnimationTimer animationTimer;
    private static final int animationDelay = 300;
    /**
     * Static initializers run in text order, so this image is loaded before the static block below
     * derives disabledCheckImage from it; it is null if the icon fails to load.
     */
    private static Image checkImage = loadIcon("check");
    private static Image disabledCheckImage;
    private static final String iconPrefix = "toc/";
    private static final String iconExtension = ".gif";
    private static final String checkIconName = "check";
    /**
     * Read by CheckBox.advanceColor, which cycles through it by index.
     */
    private LinkedList animationColors;

    public void toggleSelected() {
        this.checkBox.toggle();
    }

    /**
     * Returning false tells Swing that the children may overlap, so it repaints through this
     * component instead of painting a child alone.
     */
    public boolean isOptimizedDrawingEnabled() {
        return false;
    }

    public Toc getToc() {
        return this.toc;
    }

    /**
     * A left button click with none of Ctrl, Meta or Shift held.
     */
    private final boolean isPlainLeftClick(MouseEvent evt) {
        return SwingUtilities.isLeftMouseButton(evt) && !evt.isControlDown() && !evt.isMetaDown() && !evt.isShiftDown();
    }

    /**
     * Width follows the Toc, and height is the content height plus 5; for example, a 13 px
     * checkbox and a 17 px title give 22.
     */
    public Dimension getPreferredSize() {
        return new Dimension(this.toc.getWidth(), this.getContentHeight() + 5);
    }

    public Dimension getMinimumSize() {
        return this.getPreferredSize();
    }

    /**
     * Reports the preferred size whatever bounds the parent has set; getWidth and getHeight are
     * not overridden and still return the real bounds.
     */
    public Dimension getSize() {
        return this.getPreferredSize();
    }

    public void doLayout() {
        this.layoutChildren();
    }

    public final JComponent getCheckBox() {
        return this.checkBox;
    }

    public final JComponent getTitle() {
        return this.titleLabel;
    }

    /**
     * Looks up "toc/<name>.gif"; any exception is logged through MessageCentre and null is
     * returned.
     */
    private static final Image loadIcon(String name) {
        try {
            return Resource.getIcon("toc/" + name + ".gif");
        } catch (Exception ex) {
            MessageCentre.get().log(name, ex);
            return null;
        }
    }

    /**
     * Default cycle of six steps: white, white, light green, green, green, light green, one step
     * per timer tick.
     */
    private final void initAnimationColors() {
        this.animationColors = new LinkedList();
        this.animationColors.add(Color.white);
        this.animationColors.add(Color.white);
        this.animationColors.add(highlightColor);
        this.animationColors.add(Color.green);
        this.animationColors.add(Color.green);
        this.animationColors.add(highlightColor);
    }

    /**
     * Copies the collection; null or empty input throws IllegalArgumentException because
     * advanceColor indexes into the list.
     */
    public void setAnimationColors(Collection c) {
        if (c != null && c.size() != 0) {
            this.animationColors = new LinkedList(c);
        } else {
            throw new IllegalArgumentException();
        }
    }

    /**
     * The checkbox, the title and the color list must exist before setLayer runs, because setLayer
     * calls updateTitle, which touches both children.
     */
    public Legend(com.esri.mo2.map.dpy.Layer lyr, Toc toc) {
        this.toc = toc;
        super.setLayout(null);
        this.checkBox = new CheckBox();
        super.add(this.checkBox);
        this.titleLabel = new TitleLabel("");
        super.add(this.titleLabel);
        this.initAnimationColors();
        this.setLayer(lyr);
        this.addMouseListener(new LegendClickListener());
        this.addMouseMotionListener(new AutoScrollListener());
        this.addMouseListener(new LayerDragListener());
    }

    public void setSelectionBackgroundColor(Color c) {
        this.selectionBackground = c;
    }

    public Color getSelectionBackgroundColor() {
        return this.selectionBackground;
    }

    /**
     * The title takes selectionBackground instead of c while the legend is selected.
     */
    public void setBackground(Color c) {
        super.setBackground(c);
        this.checkBox.setBackground(c);
        this.updateTitleBackground(c);
    }

    private final void updateTitleBackground(Color c) {
        this.titleLabel.setBackground(this.isSelected() ? this.selectionBackground : c);
    }

    /**
     * Does nothing unless the state changes; it repaints itself for the selection frame and the
     * title for its new background.
     */
    public void setSelected(boolean b) {
        if (this.selected != b) {
            this.selected = b;
            this.updateTitleBackground(this.getBackground());
            this.repaint();
            this.titleLabel.repaint();
        }

    }

    public boolean isSelected() {
        return this.selected;
    }

    public com.esri.mo2.map.dpy.Layer getLayer() {
        return this.layer;
    }

    /**
     * Null throws IllegalArgumentException; the layer's name also becomes the component name.
     */
    private final void setLayer(com.esri.mo2.map.dpy.Layer lyr) {
        if (lyr == null) {
            throw new IllegalArgumentException();
        } else {
            this.layer = lyr;
            if (lyr instanceof DatasetLayer) {
                DatasetLayer dlyr = (DatasetLayer)lyr;
                this.dataListener = new DataChangeListener();
                dlyr.addDataListener(this.dataListener);
            }

            this.setName(lyr.getName());
            this.updateTitle();
            this.repaint();
        }
    }

    /**
     * Keeps the checkbox in step with the layer's visibility. When the trimmed text differs, it
     * swaps in a new TitleLabel, because a TitleLabel fixes its text when it is built. For
     * example, the constructor's TitleLabel("") holds four spaces that trim to "", so a layer
     * named "Roads" leads to a new label with "  Roads  ".
     */
    void updateTitle() {
        this.checkBox.setChecked(this.getLayer().isVisible());
        String oldText = this.titleLabel.getText().trim();
        String newText = this.getTitleText();
        if (!oldText.equals(newText)) {
            // The background is captured before the swap so the new label gets the same color
            // through updateTitleBackground.
            Color c = this.getBackground();
            if (this.titleLabel != null) {
                super.remove(this.titleLabel);
            }

            this.titleLabel = new TitleLabel(newText);
            super.add(this.titleLabel);
            this.updateTitleBackground(c);
        }

    }

    public void refresh() {
        this.updateTitle();
    }

    void setTitleForeground(Color c) {
        this.titleLabel.setForeground(c);
        this.updateTitle();
    }

    /**
     * Calls trim on the layer name, so the name must not be null here.
     */
    public String getTitleText() {
        return this.getLayer().getName().trim();
    }

    boolean hasEmptyTitle() {
        String title = this.getTitleText();
        return title == null || title.length() == 0;
    }

    public void setShowDetails(boolean b) {
        this.showDetails = b;
    }

    public boolean getShowDetails() {
        return this.showDetails;
    }

    /**
     * When selected, draws two nested raised frames in the background color darkened twice.
     */
    public void paintComponent(Graphics g) {
        super.paintComponent(g);
        if (this.isSelected()) {
            int width = this.getWidth();
            int height = this.getHeight();
            g.setColor(this.getBackground().darker().darker());
            g.draw3DRect(0, 0, width - 1, height - 1, true);
            g.draw3DRect(1, 1, width - 3, height - 3, true);
        }

    }

    /**
     * Uses the children's current heights, so it is 0 before the first layout; the title counts
     * only when its text is not empty.
     */
    int getContentHeight() {
        int height = this.checkBox.getHeight();
        if (!this.hasEmptyTitle()) {
            height = Math.max(height, this.titleLabel.getHeight());
        }

        return height;
    }

    /**
     * Takes 2 px off while selected so the clipped title stays inside the selection frame.
     */
    int getAvailableWidth() {
        int w = this.getWidth();
        if (this.isSelected()) {
            w -= 2;
        }

        return w;
    }

    /**
     * The checkbox bounds are set first because getTitleX reads its width and x. With a 13 px
     * checkbox at x 3, the title goes at x 17, y 2.
     */
    void layoutChildren() {
        Dimension size = this.checkBox.getPreferredSize();
        this.checkBox.setBounds(3, 3, size.width, size.height);
        int x = this.getTitleX();
        Dimension size2 = this.titleLabel.getPreferredSize();
        this.titleLabel.setBounds(x, 2, size2.width, size2.height);
    }

    /**
     * Returns 1 when the checkbox has no width (before layout or when hidden); otherwise returns 1
     * plus its right edge, e.g. 1 + 13 + 3 = 17.
     */
    int getTitleX() {
        int offset = 1;
        int cbw = this.checkBox.getWidth();
        if (cbw > 0) {
            offset += cbw + this.checkBox.getX();
        }

        return offset;
    }

    /**
     * Averages each channel, alpha included; white and black give (127, 127, 127, 255).
     */
    private final Color blendColors(Color c1, Color c2) {
        return new Color((c1.getRed() + c2.getRed()) / 2, (c1.getGreen() + c2.getGreen()) / 2, (c1.getBlue() + c2.getBlue()) / 2, (c1.getAlpha() + c2.getAlpha()) / 2);
    }

    static {
        disabledCheckImage = GrayFilter.createDisabledImage(checkImage);
    }

    /**
     * Drag-to-reorder kept in the parent LegendContainer: pending is the dragged legend, active is
     * the legend last entered, updating marks a drag in progress, and dragging is set on enter and
     * cleared on exit.
     */
    private final class LayerDragListener extends MouseAdapter {
        private Legend sourceLegend;
        private Legend targetLegend;
        private final Border highlightBorder = new EtchedBorder(EtchedBorder.RAISED);

        public final void mousePressed(MouseEvent e) {
            Legend lgnd = (Legend)e.getComponent();
            // A drag starts only on a selected legend whose layer canChangeLayer allows.
            if (lgnd.isSelected() && this.canChangeLayer(lgnd.getLayer())) {
                LegendContainer lc = (LegendContainer)e.getComponent().getParent();
                lc.setPendingComponent(e.getComponent());
                ((JComponent)e.getComponent()).setBorder(this.highlightBorder);
                lc.setUpdating(true);
                this.sourceLegend = (Legend)e.getComponent();
            }

        }

        /**
         * The move is made only when there is a source and a target that differ, a drag is in
         * progress and the pointer is over a legend; the container state is reset afterwards in
         * every case.
         */
        public final void mouseReleased(MouseEvent e) {
            LegendContainer lc = (LegendContainer)e.getComponent().getParent();
            if (lc.getActiveComponent() != null) {
                ((JComponent)lc.getActiveComponent()).setBorder((Border)null);
                if (lc.getPendingComponent() != null && lc.isUpdating() && lc.getPendingComponent() != lc.getActiveComponent() && lc.isDragging()) {
                    int index = 0;
                    int newIndex = 0;
                    int localCount = 0;
                    int fromIndex = -1;
                    int toIndex = -1;
                    com.esri.mo2.map.dpy.Layer groupLayer = null;
                    Component[] cmps = lc.getComponents();

                    // Finds the container indexes of the source and the target.
                    while (localCount < lc.getComponentCount()) {
                        if (cmps[localCount] == lc.getPendingComponent()) {
                            index = localCount;
                            this.sourceLegend = (Legend)cmps[localCount];
                        }

                        if (cmps[localCount] == lc.getActiveComponent()) {
                            newIndex = localCount;
                            this.targetLegend = (Legend)cmps[localCount];
                        }

                        ++localCount;
                        if (Map.neverSet) {
                            break;
                        }
                    }

                    // Removing first shifts the later rows. With [A,B,C,D], source B at 1 and
                    // target D at 3, removal gives [A,C,D] and insertion at 3 gives [A,C,D,B].
                    Component cmp = lc.getComponent(index);
                    lc.remove(index);
                    lc.add(cmp, newIndex);
                    lc.setPendingComponent(lc.getComponent(newIndex));
                    lc.setActiveComponent(lc.getComponent(newIndex));
                    lc.invalidate();
                    lc.validate();
                    lc.repaint();
                    // Moves the layer within the container's GroupLayer if it has one, otherwise
                    // within the map's Layerset; either move is skipped if indexOf does not find
                    // both layers.
                    groupLayer = lc.getLayer();
                    reorder: {
                        if (groupLayer instanceof GroupLayer) {
                            GroupLayer dl = (GroupLayer)groupLayer;
                            int size = dl.getSize();
                            fromIndex = dl.indexOf(this.sourceLegend.getLayer());
                            toIndex = dl.indexOf(this.targetLegend.getLayer());
                            if (fromIndex >= 0 & toIndex >= 0) {
                                dl.moveLayer(fromIndex, toIndex);
                            }

                            if (!Map.neverSet) {
                                break reorder;
                            }
                        }

                        Layerset layerset = Legend.this.toc.getMap().getLayerset();
                        int size = layerset.getSize();
                        fromIndex = layerset.indexOf(this.sourceLegend.getLayer());
                        toIndex = layerset.indexOf(this.targetLegend.getLayer());
                        if (fromIndex >= 0 & toIndex >= 0) {
                            layerset.moveLayer(fromIndex, toIndex);
                        }
                    }

                    Legend.this.toc.getMap().redraw();
                }
            }

            lc.setUpdating(false);
            lc.setPendingComponent((Component)null);
            lc.setActiveComponent((Component)null);
        }

        /**
         * The highlight border is shown only while a drag started by mousePressed is in progress.
         */
        public final void mouseEntered(MouseEvent e) {
            LegendContainer lc = (LegendContainer)e.getComponent().getParent();
            lc.setDragging(true);
            lc.setActiveComponent(e.getComponent());
            if (lc.isUpdating()) {
                ((JComponent)e.getComponent()).setBorder(this.highlightBorder);
            }

        }

        public final void mouseExited(MouseEvent e) {
            LegendContainer lc = (LegendContainer)e.getComponent().getParent();
            lc.setDragging(false);
            lc.setActiveComponent((Component)null);
            ((JComponent)e.getComponent()).setBorder((Border)null);
        }

        /**
         * True unless the layer's parent is an ImageServerLayer whose getCanChange is false; a
         * null layer gives true.
         */
        private final boolean canChangeLayer(com.esri.mo2.map.dpy.Layer layer) {
            boolean canChange = true;
            if (layer != null && layer.getParent() != null && layer.getParent() instanceof ImageServerLayer) {
                canChange = ((ImageServerLayer)layer.getParent()).getCanChange();
            }

            return canChange;
        }
    }

    /**
     * Adds the y offset of every component from the event source up to the legend container, plus
     * the container's own y, to get the pointer's y in the Toc. The source must be the container
     * or lie inside it. For example, a container at -40, a legend at 30 and an event at 5 give -5,
     * so the view scrolls up 16 px; a value past the visible height scrolls down 16 px.
     */
    private final class AutoScrollListener extends MouseMotionAdapter {
        public final void mouseDragged(MouseEvent e) {
            JScrollBar vsb = Legend.this.toc.getVerticalScrollBar();
            LegendContainer lc = Legend.this.toc.getLegendContainer();
            int y = lc.getY() + e.getY();
            Component c = e.getComponent();

            for(Container parent = null; c != lc; c = parent) {
                y += c.getY();
                parent = c.getParent();
                if (Map.neverSet) {
                    break;
                }
            }

            if (y < 0) {
                vsb.setValue(vsb.getValue() - 16);
            }

            if (y > Legend.this.toc.getVisibleRect().height) {
                vsb.setValue(vsb.getValue() + 16);
            }

        }
    }

    /**
     * The inner JLabel is never added as a child; it supplies the text, the font and the preferred
     * size, and the text is drawn by hand with two spaces of padding on each side.
     */
    final class TitleLabel extends JComponent {
        private JLabel label;

        TitleLabel(String txt) {
            this.label = new JLabel("  " + txt + "  ");
            this.label.setSize(this.label.getPreferredSize());
        }

        public Dimension getPreferredSize() {
            return this.label.getPreferredSize();
        }

        public void setFont(Font font) {
            super.setFont(font);
            this.label.setFont(font);
        }

        public void setForeground(Color c) {
            super.setForeground(c);
            this.label.setForeground(c);
        }

        public void paintComponent(Graphics g) {
            super.paintComponent(g);
            int h = this.getHeight();
            int w = this.getWidth();
            Point p = SwingUtilities.convertPoint(this, 0, 0, Legend.this);
            int maxW = Legend.this.getAvailableWidth();
            // Clips at the legend's available width; a title at x 17 that is 120 px wide in a 100
            // px legend is cut to 83 px.
            if (p.x + w > maxW) {
                w = maxW - p.x;
                g.clipRect(0, 0, w, h);
            }

            g.setColor(this.getBackground());
            g.fillRect(0, 0, w, h);
            this.label.setEnabled(Legend.this.isEnabled());
            FontMetrics fm = g.getFontMetrics(this.label.getFont());
            // Puts the baseline at the font height minus the maximum descent, from the top of the
            // label.
            int yOffset = fm.getHeight() - fm.getMaxDescent();
            g.setColor(this.getForeground());
            g.drawString(this.label.getText(), 0, yOffset);
        }

        String getText() {
            return this.label.getText();
        }
    }

    /**
     * Counts data operations that overlap: the animation starts when the count goes from 0 to 1
     * and stops when it goes back to 0. The method is synchronized so begun and completed calls
     * update the count atomically.
     */
    private final class DataChangeListener extends DataAdapter {
        int activeCount = 0;

        public void begun(DataEvent evt) {
            this.adjustActiveCount(1);
        }

        public void completed(DataEvent evt) {
            this.adjustActiveCount(-1);
        }

        private synchronized void adjustActiveCount(int offset) {
            if (offset > 0 && this.activeCount == 0) {
                Legend.this.checkBox.startAnimation();
            }

            this.activeCount += offset;
            if (offset < 0 && this.activeCount == 0) {
                Legend.this.checkBox.stopAnimation();
            }

        }
    }

    final class CheckBox extends JComponent {
        /**
         * Index of the next color in animationColors.
         */
        private int i = 0;
        /**
         * The background saved by startAnimation and put back by stopAnimation.
         */
        private Color bg;
        private boolean checked = false;
        private ActionListener l = new CheckBoxActionListener();

        CheckBox() {
            this.addMouseListener(new CheckBoxMouseListener());
        }

        /**
         * Does nothing while the legend is disabled. It repaints the box at once so the new state
         * shows before the map redraw, then sets the layer's visibility, redraws the map and fires
         * a CHECK event.
         */
        void toggle() {
            if (Legend.this.isEnabled()) {
                boolean newState = !this.isChecked();
                this.setChecked(newState);
                this.paintImmediately(0, 0, this.getWidth(), this.getHeight());
                Legend.this.getLayer().setVisible(newState);
                Legend.this.toc.getMap().redraw();
                Legend.this.toc.fireTocEvent(new TocEvent(Legend.this.toc, TocEvent.CHECK, Legend.this));
            }

        }

        void setChecked(boolean b) {
            this.checked = b;
        }

        boolean isChecked() {
            return this.checked;
        }

        /**
         * The first call in the program creates the shared timer with this listener, and the timer
         * starts itself; when Map.neverSet is false the method returns there. Later calls register
         * with the existing timer.
         */
        void startAnimation() {
            this.bg = this.getBackground();
            if (Legend.animationTimer == null) {
                animationTimer = Legend.this.new AnimationTimer(this.l);
                if (!Map.neverSet) {
                    return;
                }
            }

            animationTimer.registerListener(this.l);
        }

        /**
         * Expects the shared timer to exist; it is called only after startAnimation, by
         * DataChangeListener.
         */
        void stopAnimation() {
            animationTimer.unregisterListener(this.l);
            this.setBackground(this.bg);
            this.repaint();
        }

        /**
         * Wraps to 0 after the last color, so the six default colors run through indexes 0 to 5
         * and start again.
         */
        private void advanceColor() {
            Color c = (Color)Legend.this.animationColors.get(this.i);
            this.setBackground(c);
            ++this.i;
            if (this.i >= Legend.this.animationColors.size()) {
                this.i = 0;
            }

        }

        public void paintComponent(Graphics g) {
            super.paintComponent(g);
            int h = this.getHeight();
            int w = this.getWidth();
            g.setColor(this.getBackground());
            g.fillRect(0, 0, w, h);
            Image img = Legend.checkImage;
            // Enabled: a raised outer frame and a sunken inner frame with the normal check image.
            // Disabled: an outline in the blend of background and foreground with the gray check
            // image.
            if (Legend.this.isEnabled()) {
                g.draw3DRect(0, 0, w - 1, h - 1, true);
                g.draw3DRect(1, 1, w - 3, h - 3, false);
                if (Map.neverSet) {
                    g.setColor(Legend.this.blendColors(this.getBackground(), this.getForeground()));
                    g.drawRect(0, 0, w, h);
                    img = Legend.disabledCheckImage;
                }
            } else {
                g.setColor(Legend.this.blendColors(this.getBackground(), this.getForeground()));
                g.drawRect(0, 0, w, h);
                img = Legend.disabledCheckImage;
            }

            if (this.isChecked()) {
                g.drawImage(img, 2, 2, this);
            }

        }

        /**
         * 13 × 13 when visible and 0 × 0 when hidden, which moves the title to x 1.
         */
        public Dimension getPreferredSize() {
            int size = 0;
            if (this.isVisible()) {
                size = 13;
            }

            return new Dimension(size, size);
        }

        private final class CheckBoxMouseListener extends MouseAdapter {
            public void mouseReleased(MouseEvent e) {
                CheckBox.this.toggle();
            }
        }

        private final class CheckBoxActionListener implements ActionListener {
            public void actionPerformed(ActionEvent e) {
                CheckBox.this.advanceColor();
                CheckBox.this.repaint();
            }
        }
    }

    /**
     * A Swing Timer with a 300 ms delay that runs only while at least one checkbox listener is
     * registered.
     */
    private final class AnimationTimer extends Timer {
        AnimationTimer(ActionListener l) {
            super(300, l);
            // Timer's constructor has just added l, so a count of 1 starts the timer at once.
            if (super.listenerList.getListenerCount() == 1) {
                super.start();
            }

        }

        /**
         * Starts the timer when going from no listeners to one, and stops it when the last
         * listener is removed.
         */
        synchronized void registerListener(ActionListener l) {
            if (super.listenerList.getListenerCount() == 0) {
                super.start();
            }

            super.addActionListener(l);
        }

        synchronized void unregisterListener(ActionListener l) {
            super.removeActionListener(l);
            if (super.listenerList.getListenerCount() == 0) {
                super.stop();
            }

        }
    }

    private final class LegendClickListener extends MouseAdapter {
        public final void mouseClicked(MouseEvent evt) {
            if (Legend.this.isEnabled()) {
                // Selection toggles only in auto-select mode and only on a plain left click; the
                // CLICK event fires for any click while the legend is enabled.
                if (Legend.this.toc.isAutoSelecting() && Legend.this.isPlainLeftClick(evt)) {
                    Legend.this.setSelected(!Legend.this.isSelected());
                }

                Legend.this.toc.fireTocEvent(new TocEvent(Legend.this.toc, TocEvent.CLICK, Legend.this, evt));
                // Records whether the container lacked focus at click time, before the request
                // below gives it focus.
                Legend.this.toc.getLegendContainer().setIgnoringFocus(!Legend.this.toc.getLegendContainer().hasFocus());
                Legend.this.toc.getLegendContainer().requestFocus();
            }

        }
    }
}
