package com.esri.mo2.ui.bean;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Font;
import java.awt.TextComponent;
import java.awt.Window;
import java.awt.event.ComponentListener;
import java.awt.event.ContainerListener;
import java.awt.event.FocusListener;
import java.awt.event.HierarchyBoundsListener;
import java.awt.event.HierarchyListener;
import java.awt.event.InputMethodListener;
import java.awt.event.KeyListener;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.TextListener;
import java.awt.event.WindowListener;
import java.util.EventListener;

/**
 * Abstract class that can be extended to provide a "visitor" implementation.
 * Visitors provide a way to traverse a tree of GUI components and perform operations on them.
 */
public abstract class ComponentVisitor {

    /**
     * Does a pre-order traversal of the Container tree, calling visiting(Component) on each Component. The
     * root Container itself is not visited.
     *
     * @param root the root Container to begin the traversal
     * @param visitor the visitor that will perform the visit
     */
    public static void preOrderVisit(Container root, ComponentVisitor visitor) {
        // Unlike postOrderVisit, root must not be null.
        preOrderRecurse(root, visitor);
    }

    private static final void preOrderRecurse(Container cont, ComponentVisitor visitor) {
        // The child count is reread on every pass, so children the visitor adds or removes during
        // the walk change which indexes get visited.
        for (int i = 0; i < cont.getComponentCount(); i++) {
            Component c = cont.getComponent(i);
            visitor.visiting(c);
            // Every Swing JComponent is a Container, so all Swing children are descended into as
            // well.
            if (c instanceof Container) {
                preOrderRecurse((Container)c, visitor);
            }
        }
    }

    /**
     * Does a post-order traversal of the Container tree, calling visiting(Component) on each Component. The
     * root Container itself is not visited.
     *
     * @param root the root Container to begin the traversal
     * @param visitor the visitor that will perform the visit
     */
    public static void postOrderVisit(Container root, ComponentVisitor visitor) {
        postOrderRecurse(root, visitor);
    }

    private static final void postOrderRecurse(Container cont, ComponentVisitor visitor) {
        // A null root makes postOrderVisit do nothing.
        if (cont == null) {
            return;
        }
        // The count is read once, so a visitor must not remove children of the container being
        // walked. Otherwise getComponent(i) can run past the end.
        int compCount = cont.getComponentCount();
        for (int i = 0; i < compCount; i++) {
            Component c = cont.getComponent(i);
            // Children are visited before their parent.
            if (c instanceof Container) {
                postOrderRecurse((Container)c, visitor);
            }
            visitor.visiting(c);
        }
    }

    /**
     * Get a visitor that will set the font on all components visited
     *
     * @param f the Font to set on each component
     *
     * @return a visitor that sets f on each component
     */
    public static ComponentVisitor getFontVisitor(Font f) {
        return new FontVisitor(f);
    }

    /**
     * Get a visitor that will set the background color on all components visited
     *
     * @param c the Color to set on each component
     *
     * @return a visitor that sets c on each component
     */
    public static ComponentVisitor getBackgroundVisitor(Color c) {
        return new BackgroundVisitor(c);
    }

    /**
     * Get a visitor that will set the foreground color on all components visited
     *
     * @param c the Color to set on each component
     *
     * @return a visitor that sets c on each component
     */
    public static ComponentVisitor getForegroundVisitor(Color c) {
        return new ForegroundVisitor(c);
    }

    /**
     * Get a visitor that will set enable/disable on all components visited
     *
     * @param b the boolean to set on each component
     *
     * @return a visitor that calls setEnabled(b) on each component
     */
    public static ComponentVisitor getEnableVisitor(boolean b) {
        return new EnableVisitor(b);
    }

    /**
     * Get a visitor that will remove all listeners from every component it visits
     *
     * @return a visitor that removes all listeners
     */
    public static ComponentVisitor getRemoveListenersVisitor() {
        return new ListenerRemovingVisitor();
    }

    /**
     * Called for each component during a traversal
     *
     * @param c you can do whatever you want to the passed component
     */
    public abstract void visiting(Component c);

    /**
     * Removes listeners of eleven AWT listener types. Each listener Class is looked up by name on
     * first use and cached in the static fields.
     */
    private static final class ListenerRemovingVisitor extends ComponentVisitor {
        public void visiting(Component c) {
            removeListeners(c, componentListenerClass == null? (componentListenerClass = classForName("java.awt.event.ComponentListener")) : componentListenerClass, COMPONENT);
            if (c instanceof Container) {
                // Container, text and window listeners are removed only from components of the
                // matching type. This is what makes the casts in removeListeners hold.
                removeListeners(c, containerListenerClass == null? (containerListenerClass = classForName("java.awt.event.ContainerListener")) : containerListenerClass, CONTAINER);
            }
            removeListeners(c, focusListenerClass == null? (focusListenerClass = classForName("java.awt.event.FocusListener")) : focusListenerClass, FOCUS);
            removeListeners(c, hierarchyBoundsListenerClass == null? (hierarchyBoundsListenerClass = classForName("java.awt.event.HierarchyBoundsListener")) : hierarchyBoundsListenerClass, HIERARCHY_BOUNDS);
            removeListeners(c, hierarchyListenerClass == null? (hierarchyListenerClass = classForName("java.awt.event.HierarchyListener")) : hierarchyListenerClass, HIERARCHY);
            removeListeners(c, inputMethodListenerClass == null? (inputMethodListenerClass = classForName("java.awt.event.InputMethodListener")) : inputMethodListenerClass, INPUT_METHOD);
            removeListeners(c, keyListenerClass == null? (keyListenerClass = classForName("java.awt.event.KeyListener")) : keyListenerClass, KEY);
            removeListeners(c, mouseListenerClass == null? (mouseListenerClass = classForName("java.awt.event.MouseListener")) : mouseListenerClass, MOUSE);
            removeListeners(c, mouseMotionListenerClass == null? (mouseMotionListenerClass = classForName("java.awt.event.MouseMotionListener")) : mouseMotionListenerClass, MOUSE_MOTION);
            // This covers only AWT TextComponent. Swing text components are not included.
            if (c instanceof TextComponent) {
                removeListeners(c, textListenerClass == null? (textListenerClass = classForName("java.awt.event.TextListener")) : textListenerClass, TEXT);
            }
            if (c instanceof Window) {
                removeListeners(c, windowListenerClass == null? (windowListenerClass = classForName("java.awt.event.WindowListener")) : windowListenerClass, WINDOW);
            }

        }

        private final void removeListeners(Component c, Class listenerClass, int type) {
            // The listener array is fetched once, before any listener is removed.
            EventListener[] listeners = c.getListeners(listenerClass);
            for (int i = 0; i < listeners.length; i++) {
                switch (type) {
                    case COMPONENT: {
                        c.removeComponentListener((ComponentListener)listeners[i]);
                        break;
                    }
                    case CONTAINER: {
                        ((Container)c).removeContainerListener((ContainerListener)listeners[i]);
                        break;
                    }
                    case FOCUS: {
                        c.removeFocusListener((FocusListener)listeners[i]);
                        break;
                    }
                    case HIERARCHY_BOUNDS: {
                        c.removeHierarchyBoundsListener((HierarchyBoundsListener)listeners[i]);
                        break;
                    }
                    case HIERARCHY: {
                        c.removeHierarchyListener((HierarchyListener)listeners[i]);
                        break;
                    }
                    case INPUT_METHOD: {
                        c.removeInputMethodListener((InputMethodListener)listeners[i]);
                        break;
                    }
                    case KEY: {
                        c.removeKeyListener((KeyListener)listeners[i]);
                        break;
                    }
                    case MOUSE: {
                        c.removeMouseListener((MouseListener)listeners[i]);
                        break;
                    }
                    case MOUSE_MOTION: {
                        c.removeMouseMotionListener((MouseMotionListener)listeners[i]);
                        break;
                    }
                    case TEXT: {
                        ((TextComponent)c).removeTextListener((TextListener)listeners[i]);
                        break;
                    }
                    case WINDOW: {
                        ((Window)c).removeWindowListener((WindowListener)listeners[i]);
                        break;
                    }
                }
            }
        }

        /**
         * These codes serve only as switch labels, so they just need to be distinct.
         */
        private static final int COMPONENT = 2;
        private static final int CONTAINER = 3;
        private static final int FOCUS = 4;
        private static final int HIERARCHY_BOUNDS = 5;
        private static final int HIERARCHY = 6;
        private static final int INPUT_METHOD = 7;
        private static final int KEY = 9;
        private static final int MOUSE = 10;
        private static final int MOUSE_MOTION = 11;
        private static final int TEXT = 12;
        private static final int WINDOW = 13;
    }

    private static final class FontVisitor extends ComponentVisitor {
        FontVisitor(Font f) {
            value = f;
        }

        public void visiting(Component c) {
            // A null font makes each component inherit its parent's font.
            c.setFont(value);
        }

        private Font value;
    }

    private static final class BackgroundVisitor extends ComponentVisitor {
        BackgroundVisitor(Color c) {
            value = c;
        }

        public void visiting(Component c) {
            c.setBackground(value);
        }

        private Color value;
    }

    private static final class ForegroundVisitor extends ComponentVisitor {
        ForegroundVisitor(Color c) {
            value = c;
        }

        public void visiting(Component c) {
            c.setForeground(value);
        }

        private Color value;
    }

    private static final class EnableVisitor extends ComponentVisitor {
        EnableVisitor(boolean b) {
            value = b;
        }

        public void visiting(Component c) {
            // This is applied to containers as well as leaf components, so a whole subtree is
            // switched together.
            c.setEnabled(value);
        }

        private boolean value;
    }

    static Class classForName(String className) {
        try {
            return Class.forName(className);
        }
        catch (ClassNotFoundException ex) {
            // The checked ClassNotFoundException becomes an unchecked NoClassDefFoundError with
            // the original attached as its cause.
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(ex);
        }
    }

    /**
     * These stay null until a ListenerRemovingVisitor first needs them.
     */
    static Class componentListenerClass;
    static Class containerListenerClass;
    static Class focusListenerClass;
    static Class hierarchyBoundsListenerClass;
    static Class hierarchyListenerClass;
    static Class inputMethodListenerClass;
    static Class keyListenerClass;
    static Class mouseListenerClass;
    static Class mouseMotionListenerClass;
    static Class textListenerClass;
    static Class windowListenerClass;
}
