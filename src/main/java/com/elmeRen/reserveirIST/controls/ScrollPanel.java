/*
 * Lays out ListItem children as a scrolling list along a vertical or horizontal axis, either on a
 * grid filled by index or as a chain where each item follows the previous one. Mouse down, move
 * and up handlers are attached to every item and its descendants. Moves above a threshold set a
 * per-frame speed or start a fixed page move, and a release without a drag selects the item under
 * the pointer and hands the selection to listeners. Each update() call runs one scroll step: it
 * shifts all items, eases them back past an edge, applies friction and, when a fixed move ends,
 * calls the effect with its direction. Loading reads the layout flags, then a template item whose
 * position sets the margins and spacing and which may be cloned to fill the panel.
 */
package com.elmeRen.reserveirIST.controls;

import com.elmeRen.control.RenderContext;
import com.elmeRen.geom.Rect2;
import com.elmeRen.reserveirIST.spine.controls.SpineWidget;

import java.io.DataInputStream;
import java.util.List;

public class ScrollPanel extends ControlBase {
    /**
     * When true and wrapLayout is false, readControls adds as many template clones as fit in the
     * panel.
     */
    private boolean autoFill;
    /**
     * Offsets of the first item from the panel's start, taken from the template's left and top in
     * readControls; layout keeps the first item at least this far in, and the scroll step treats
     * it as the resting edge.
     */
    private int startMarginX;
    private int startMarginY;
    /**
     * Second template read from the stream; it is only kept, cloned with the panel and released.
     */
    private LeafCell srcDecoration;
    /**
     * One object reused for every click, refilled with the item and the clicked control before
     * being handed to listeners.
     */
    private com.elmeRen.control.ListSelection selectionState;
    /**
     * Carries the direction code set by fixedMove to the effect when the move ends; created on the
     * first fixedMove.
     */
    private ScrollDirectionSettings pendingMoves;
    /**
     * Index of the selected item, or -1 for none.
     */
    private int selectedIndex;
    /**
     * Template item from the stream; autoFill clones it, and fixedMove compares edge items with
     * its position.
     */
    private ListItem srcListItem;
    /**
     * Smallest absolute pointer delta, in pixels, that counts as a drag; defaults to 3.
     */
    private int dragThreshold;
    /**
     * Gaps between items; readControls sets them equal to the start margins, and
     * setItemMarginValue replaces them.
     */
    private int itemSpacingX;
    private int itemSpacingY;
    /**
     * When false, releases on disabled items select nothing.
     */
    private boolean allowDisabledClick;
    /**
     * Set on mouse down and cleared once a drag starts; a release selects only while it is set.
     */
    private boolean clickPending;
    /**
     * Scroll speed in pixels per frame; a positive value moves items down or right, and zero means
     * at rest.
     */
    private float moveVelocity;
    /**
     * When non-zero, drags start fixed page moves at this speed instead of setting the speed
     * directly.
     */
    private float fixedMoveSpeed;
    /**
     * Taken off the speed's magnitude each frame while not easing back; defaults to 0.5.
     */
    private float friction;
    /**
     * Effect called with pendingMoves when a fixed move ends; null when no name was given.
     */
    private EventHandler pendingHandler;
    /**
     * True while the scroll step is easing items back to an edge. While it is set, friction decay
     * is skipped, and it stays set until a stop, a free-mode mouse move or a new fixed move clears
     * it.
     */
    private boolean scrolling;
    /**
     * True from the start of a fixed move until its end is handled; blocks another fixedMove
     * meanwhile.
     */
    private boolean moveInProgress;
    /**
     * Effect name, resolved through getEffect each time a fixed move starts.
     */
    private String fixedMoveTarget;
    /**
     * True only when the latest mouse move reached the threshold; every move event clears it
     * first.
     */
    private boolean dragStarted;
    /**
     * When true, each item is placed right after the previous item's frame instead of on a grid by
     * index.
     */
    private boolean wrapLayout;
    /**
     * Axis flags; when both are true, layout, the scroll step and selection treat the panel as
     * vertical, while fixedMove checks horizontal first.
     */
    private boolean vertical;
    private boolean horizontal;

    // Key under which selection listeners are registered and notified.
    private static final Object listenerKey = new Object();

    /**
     * Defaults are set before init(), which then fixes the axis to vertical and registers
     * moveHandler on the panel; moveHandler is already assigned because field initializers run
     * before the constructor body.
     */
    public ScrollPanel() {
        this.dragThreshold = 3;
        this.allowDisabledClick = true;
        this.moveInProgress = false;
        this.friction = 0.5f;
        this.clickPending = false;
        this.wrapLayout = false;
        this.autoFill = true;
        this.startMarginX = 0;
        this.startMarginY = 0;
        this.itemSpacingX = 0;
        this.itemSpacingY = 0;
        init();
    }

    /**
     * The absolute value is stored, so -5 acts as 5; with 0, every move counts as a drag, even one
     * with zero delta.
     */
    public void setSensitivity(int n) {
        this.dragThreshold = Math.abs(n);
    }

    /**
     * A non-zero speed switches moveHandler into fixed-move mode; the name is resolved to an
     * effect only when a move starts.
     */
    public void setFixedMouseMove(float n, String text) {
        this.fixedMoveSpeed = n;
        this.fixedMoveTarget = text;
    }

    public void setCanClickUnenabledItem(boolean b) {
        this.allowDisabledClick = b;
    }

    /**
     * Starts a fixed page move only when the panel is at rest, no move is flagged and the speed is
     * non-zero; otherwise the call does nothing. It compares the edge item in the move's direction
     * with the template's position and refuses the move when they match. Otherwise it stores a
     * direction code and each item's target, which ensureOverlay applies once the speed reaches
     * zero.
     */
    public void fixedMove(float moveVelocity, String fixedMoveTarget) {
        if (this.moveVelocity == 0.0f && moveVelocity != 0.0f && !this.moveInProgress) {
            // b records whether the move may go ahead; it is cleared below when the edge item
            // already sits at the template's position.
            boolean b = false;
            this.scrolling = false;
            b = true;
            this.moveInProgress = true;
            this.moveVelocity = moveVelocity;
            // With no name, no effect runs when the move ends.
            if (fixedMoveTarget != null) {
                this.pendingHandler = this.getEffect(fixedMoveTarget);
            }
            else {
                this.pendingHandler = null;
            }
            if (this.pendingMoves == null) {
                this.pendingMoves = new ScrollDirectionSettings();
            }
            final int size = this.getControls().size();
            // A negative speed moves items up or left, so the last item is compared; the codes are
            // 3 for horizontal and 1 for vertical here, and 2 and 0 for a positive speed below.
            if (moveVelocity < 0.0f) {
                final ListItem listItem = (ListItem)this.getControl(size - 1);
                if (this.horizontal) {
                    if (listItem.getLeft() != this.srcListItem.getLeft()) {
                        this.pendingMoves.setDirection((byte) 3);
                    }
                    else {
                        b = false;
                    }
                }
                else if (this.vertical) {
                    if (listItem.getTop() != this.srcListItem.getTop()) {
                        this.pendingMoves.setDirection((byte) 1);
                    }
                    else {
                        b = false;
                    }
                }
            }
            else if (moveVelocity > 0.0f) {
                // A positive speed compares the first item instead.
                final ListItem listItem2 = (ListItem)this.getControl(0);
                if (this.horizontal) {
                    if (listItem2.getLeft() != this.srcListItem.getLeft()) {
                        this.pendingMoves.setDirection((byte) 2);
                    }
                    else {
                        b = false;
                    }
                }
                else if (this.vertical) {
                    if (listItem2.getTop() != this.srcListItem.getTop()) {
                        this.pendingMoves.setDirection((byte) 0);
                    }
                    else {
                        b = false;
                    }
                }
            }
            // Refused: reset the state so the panel stays idle and a later call can start a move.
            if (!b) {
                this.moveVelocity = 0.0f;
                this.scrolling = false;
                this.moveInProgress = false;
                return;
            }
            // Each target is one item size plus the start margin along the move. For example, left
            // 100, width 80, startMarginX 10 and a positive speed give 190. Horizontal targets go
            // to scrollX, vertical ones to scrollXBase.
            for (int i = 0; i < size; ++i) {
                final ListItem listItem3 = (ListItem)this.getControl(i);
                if (this.horizontal) {
                    listItem3.scrollX = listItem3.getLeft() + ((moveVelocity > 0.0f) ? (listItem3.getWidth() + this.startMarginX) : (-listItem3.getWidth() - this.startMarginX));
                }
                else if (this.vertical) {
                    listItem3.scrollXBase = listItem3.getTop() + ((moveVelocity > 0.0f) ? (listItem3.getHeight() + this.startMarginY) : (-listItem3.getHeight() - this.startMarginY));
                }
            }
        }
    }

    /**
     * True once the speed has reached zero; a fixed move may still be flagged until the next
     * update applies its targets.
     */
    public boolean scrollStop() {
        return this.moveVelocity == 0.0f;
    }

    private void init() {
        this.selectedIndex = -1;
        this.vertical = true;
        this.horizontal = false;
        this.selectionState = new com.elmeRen.control.ListSelection();
        this.addMouseMoveHandler(this.moveHandler);
    }

    /**
     * Walks up the parent chain from the clicked control to the nearest ListItem, so clicks on
     * nested children count for their item; returns null when there is none.
     */
    private ListItem findListItem(final com.elmeRen.control.Control control) {
        if (control == null) {
            return null;
        }
        if (control instanceof ListItem) {
            return (ListItem)control;
        }
        return this.findListItem(control.getParent());
    }

    /**
     * Removes moveHandler from the panel and its direct children only; deeper descendants reached
     * by attachHandlers keep it.
     */
    public void removeMoveEvent() {
        this.removeMouseMoveHandler(this.moveHandler);
        for (final com.elmeRen.control.Control control : this.getControls()) {
            control.removeMouseMoveHandler(this.moveHandler);
        }
    }

    // Advances the scroll by one frame, easing back when the items pass an edge.
    private void ensureOverlay() {
        // A non-zero speed moves the items this frame; at zero speed, a still-flagged fixed move
        // is finished in the else branch.
        if (this.moveVelocity != 0.0f) {
            final List<com.elmeRen.control.Control> controls = this.getControls();
            final int size = controls.size();
            // With no items there is nothing to bound, so the scroll stops.
            if (size == 0) {
                this.moveVelocity = 0.0f;
                this.scrolling = false;
                return;
            }
            if (this.vertical) {
                final com.elmeRen.control.Control control = controls.get(size - 1);
                // value is how far the first item sits below its resting top; a positive value
                // means it has overshot past the start.
                final int value = controls.get(0).getTop() - this.startMarginY;
                // Both ends inside their limits means all content is in view, so the scroll stops
                // and a pending fixed-move effect runs.
                if (value >= 0 && control.getTop() + control.getHeight() - (this.getHeight() - this.startMarginY) <= 0) {
                    this.moveVelocity = 0.0f;
                    this.scrolling = false;
                    // The flag is cleared here only when an effect exists; without one,
                    // moveInProgress stays set and the zero-speed branch snaps items to their
                    // targets on the next frame.
                    if (this.moveInProgress && this.pendingHandler != null) {
                        this.pendingHandler.handleEvent(this, this.pendingMoves);
                        this.moveInProgress = false;
                    }
                    return;
                }
                if (this.moveVelocity > 0.0f) {
                    // Overshoot past the start while the speed still pushes items down: move back
                    // a quarter per frame. -value >> 2 rounds toward negative, so 10 pixels gives
                    // -3 and 1 pixel gives -1.
                    if (value > 0) {
                        final int n = -value >> 2;
                        this.scrolling = true;
                        this.offsetY(controls, (n == 0) ? -1 : n);
                        return;
                    }
                    // First item exactly at rest: stop.
                    if (value == 0) {
                        this.moveVelocity = 0.0f;
                        this.scrolling = false;
                        if (this.moveInProgress && this.pendingHandler != null) {
                            this.pendingHandler.handleEvent(this, this.pendingMoves);
                            this.moveInProgress = false;
                        }
                        return;
                    }
                }
                else if (this.moveVelocity < 0.0f) {
                    // Last item's bottom is short of its limit (panel height minus startMarginY)
                    // while the speed still pushes items up: ease back a quarter per frame. For
                    // example, 12 pixels short gives 3, and 1 to 3 pixels short give 0, which is
                    // replaced by 1.
                    if (control.getTop() + control.getHeight() - (this.getHeight() - this.startMarginY) < 0) {
                        final int n2 = -(control.getTop() + control.getHeight() - (this.getHeight() - this.startMarginY)) >> 2;
                        this.scrolling = true;
                        this.offsetY(controls, (n2 == 0) ? 1 : n2);
                        return;
                    }
                    if (control.getTop() + control.getHeight() - (this.getHeight() - this.startMarginY) == 0) {
                        this.moveVelocity = 0.0f;
                        this.scrolling = false;
                        if (this.moveInProgress && this.pendingHandler != null) {
                            this.pendingHandler.handleEvent(this, this.pendingMoves);
                            this.moveInProgress = false;
                        }
                        return;
                    }
                }
                // Otherwise move by the speed cut toward zero, so 2.9 moves 2 pixels and 0.5 moves
                // none while friction still decays it.
                this.offsetY(controls, (int)this.moveVelocity);
            }
            else if (this.horizontal) {
                // Horizontal mirrors the vertical steps, using left, width and startMarginX.
                final com.elmeRen.control.Control control2 = controls.get(size - 1);
                final int value2 = controls.get(0).getLeft() - this.startMarginX;
                if (value2 >= 0 && control2.getLeft() + control2.getWidth() - (this.getWidth() - this.startMarginX) <= 0) {
                    this.moveVelocity = 0.0f;
                    this.scrolling = false;
                    if (this.moveInProgress && this.pendingHandler != null) {
                        this.pendingHandler.handleEvent(this, this.pendingMoves);
                        this.moveInProgress = false;
                    }
                    return;
                }
                if (this.moveVelocity > 0.0f) {
                    if (value2 > 0) {
                        final int n3 = -value2 >> 2;
                        this.scrolling = true;
                        this.offsetX(controls, (n3 == 0) ? -1 : n3);
                        return;
                    }
                    if (value2 == 0) {
                        this.moveVelocity = 0.0f;
                        this.scrolling = false;
                        if (this.moveInProgress && this.pendingHandler != null) {
                            this.pendingHandler.handleEvent(this, this.pendingMoves);
                            this.moveInProgress = false;
                        }
                        return;
                    }
                }
                else if (this.moveVelocity < 0.0f) {
                    if (control2.getLeft() + control2.getWidth() - (this.getWidth() - this.startMarginX) < 0) {
                        final int n4 = -(control2.getLeft() + control2.getWidth() - (this.getWidth() - this.startMarginX)) >> 2;
                        this.scrolling = true;
                        this.offsetX(controls, (n4 == 0) ? 1 : n4);
                        return;
                    }
                    if (control2.getLeft() + control2.getWidth() - (this.getWidth() - this.startMarginX) == 0) {
                        this.moveVelocity = 0.0f;
                        this.scrolling = false;
                        if (this.moveInProgress && this.pendingHandler != null) {
                            this.pendingHandler.handleEvent(this, this.pendingMoves);
                            this.moveInProgress = false;
                        }
                        return;
                    }
                }
                this.offsetX(controls, (int)this.moveVelocity);
            }
            // Friction pulls the speed toward zero without crossing it, so 3 with friction 0.5
            // reaches 0 after six frames. This runs only while scrolling is false, so after any
            // easing frame the speed holds until something clears that flag.
            if (!this.scrolling) {
                if (this.moveVelocity > 0.0f) {
                    this.moveVelocity = Math.max(0.0f, this.moveVelocity - this.friction);
                }
                else if (this.moveVelocity < 0.0f) {
                    this.moveVelocity = Math.min(0.0f, this.moveVelocity + this.friction);
                }
            }
        }
        else if (this.moveInProgress) {
            if (this.vertical) {
                for (int i = 0; i < this.getControls().size(); ++i) {
                    final ListItem listItem = (ListItem)this.getControl(i);
                    listItem.setTop(listItem.scrollXBase);
                }
                if (this.pendingHandler != null) {
                    this.pendingHandler.handleEvent(this, this.pendingMoves);
                }
            }
            else if (this.horizontal) {
                for (int j = 0; j < this.getControls().size(); ++j) {
                    final ListItem listItem2 = (ListItem)this.getControl(j);
                    listItem2.setLeft(listItem2.scrollX);
                }
                if (this.pendingHandler != null) {
                    this.pendingHandler.handleEvent(this, this.pendingMoves);
                }
            }
            this.moveInProgress = false;
        }
    }

    /**
     * Shifts every given control by n pixels along x; offsetY below does the same along y.
     */
    private void offsetX(final List<com.elmeRen.control.Control> list, final int n) {
        for (int i = 0; i < list.size(); ++i) {
            final com.elmeRen.control.Control element = list.get(i);
            element.setLeft(element.getLeft() + n);
        }
    }

    private void offsetY(final List<com.elmeRen.control.Control> list, final int n) {
        for (int i = 0; i < list.size(); ++i) {
            final com.elmeRen.control.Control element = list.get(i);
            element.setTop(element.getTop() + n);
        }
    }

    @Override
    public void update(final RenderContext renderContext) {
        // The scroll step runs first, so items are already moved when the base update runs.
        this.ensureOverlay();
        super.update(renderContext);
    }

    /**
     * Goes through the addControl override, which attaches handlers and lays out the new item.
     */
    public void add(final ListItem listItem) {
        this.addControl(listItem);
    }

    /**
     * Adds all items through the base method, skipping per-item layout, then lays out the whole
     * list once.
     */
    public void addRange(final ListItem[] array) {
        for (final ListItem listItem : array) {
            this.attachHandlers(listItem);
            super.addControl(listItem);
        }
        this.layoutItems(0, 0);
    }

    /**
     * Goes through the override, which attaches handlers and lays out again from index n.
     */
    public void insert(final int n, final ListItem listItem) {
        this.insertControl(n, listItem);
    }

    /**
     * Goes through the override, which also keeps selectedIndex in step.
     */
    public void removeAt(final int n) {
        this.removeControl(n);
    }

    public void remove(final ListItem listItem) {
        this.removeControl(listItem);
    }

    public void clear() {
        this.removeAllControls();
    }

    public boolean contains(final ListItem listItem) {
        return super.containsControl(listItem);
    }

    @Override
    public void release() {
        // The base class is released first; then the template and decoration are released and the
        // handler references dropped.
        super.release();
        if (this.srcListItem != null) {
            this.srcListItem.release();
            this.srcListItem = null;
        }
        if (this.srcDecoration != null) {
            this.srcDecoration.release();
            this.srcDecoration = null;
        }
        this.selectionState = null;
        this.pendingHandler = null;
        this.moveHandler = null;
        this.clickHandler = null;
        this.downHandler = null;
    }

    /**
     * Resolves the name to a cached script delegate and subscribes it for selection changes.
     */
    public void addSelectedIndexChanged(final String s) {
        this.addSelectedIndexListener(this.getFrameFlag(s));
    }

    /**
     * Unsubscribes only when a delegate was cached under the name, and drops it from the cache.
     */
    public void removeSelectedIndexChanged(final String s) {
        final com.elmeRen.control.ListSelectionHandler frameFlag = this.removeFrameFlag(s);
        if (frameFlag != null) {
            this.removeSelectedIndexListener(frameFlag);
        }
    }

    public void addSelectedIndexListener(final com.elmeRen.control.ListSelectionHandler listSelectionHandler) {
        // Handlers are kept in the base registry under listenerKey.
        super.getRegistry().subscribe(ScrollPanel.listenerKey, listSelectionHandler);
    }

    public void removeSelectedIndexListener(final com.elmeRen.control.ListSelectionHandler listSelectionHandler) {
        super.getRegistry().unsubscribe(ScrollPanel.listenerKey, listSelectionHandler);
    }

    /**
     * Hands the filled selection state to the base class under listenerKey; clickHandler calls
     * this after a hit.
     */
    protected void addItemListener(final com.elmeRen.control.ListSelection listSelection) {
        super.matchesKey(ScrollPanel.listenerKey, listSelection);
    }

    @Override
    public void addControl(final com.elmeRen.control.Control control) {
        // Controls other than ListItem are ignored. The new item is the last one, so layout starts
        // at its index and earlier items keep their places.
        if (control instanceof ListItem) {
            this.attachHandlers(control);
            super.addControl(control);
            this.layoutItems(this.getControls().size() - 1, 0);
        }
    }

    /**
     * Sets mode 1 and registers the panel's handlers on the control and, recursively, on all its
     * descendants, so gestures on nested parts reach the panel; disabled controls get move and up
     * handlers only.
     */
    private void attachHandlers(final com.elmeRen.control.Control control) {
        control.setMode((byte)1);
        control.addMouseDownHandler(this.downHandler);
        control.addMouseMoveHandler(this.moveHandler);
        control.addMouseUpHandler(this.clickHandler);
        control.addDisabledMouseMoveHandler(this.moveHandler);
        control.addDisabledMouseUpHandler(this.clickHandler);
        final List<com.elmeRen.control.Control> controls = control.getControls();
        if (controls != null) {
            for (final com.elmeRen.control.Control control2 : controls) {
                this.attachHandlers(control2);
            }
        }
    }

    /**
     * Removes the same handlers from the control and its direct children only, one level deep,
     * whereas attachHandlers recursed to every depth.
     */
    private void detachHandlers(final com.elmeRen.control.Control control) {
        control.removeMouseDownHandler(this.downHandler);
        control.removeMouseMoveHandler(this.moveHandler);
        control.removeMouseUpHandler(this.clickHandler);
        control.removeDisabledMouseMoveHandler(this.moveHandler);
        control.removeDisabledMouseUpHandler(this.clickHandler);
        final List<com.elmeRen.control.Control> controls = control.getControls();
        if (controls != null) {
            for (final com.elmeRen.control.Control control2 : controls) {
                control2.removeMouseDownHandler(this.downHandler);
                control2.removeMouseMoveHandler(this.moveHandler);
                control2.removeMouseUpHandler(this.clickHandler);
                control2.removeDisabledMouseMoveHandler(this.moveHandler);
                control2.removeDisabledMouseUpHandler(this.clickHandler);
            }
        }
    }

    @Override
    public void removeControl(final int n) {
        // The selection is shifted by index before removal, then all items are laid out from index
        // 0 to close the gap.
        final com.elmeRen.control.Control control = this.getControl(n);
        this.shiftSelection(n);
        this.detachHandlers(control);
        super.removeControl(control);
        this.layoutItems(0, 0);
    }

    @Override
    public void removeControl(final com.elmeRen.control.Control control) {
        // indexOf gives -1 for a control not in the list, which leaves the selection unchanged.
        this.shiftSelection(this.getControls().indexOf(control));
        this.detachHandlers(control);
        super.removeControl(control);
        this.layoutItems(0, 0);
    }

    /**
     * Keeps the selection on its item when the item at index n (-1: none) is removed, or clears it
     * when that item is the selected one.
     */
    private void shiftSelection(final int n) {
        if (n == this.selectedIndex) {
            this.selectedIndex = -1;
        }
        else if (n > -1 && n < this.selectedIndex) {
            --this.selectedIndex;
        }
    }

    /**
     * Full relayout with no scroll offset, so any offset applied by setSelectedIndex is undone.
     */
    public void relayout() {
        this.layoutItems(0, 0);
    }

    /**
     * Places items from index n to the end; n2 is a scroll offset along the main axis, added to
     * each position. Grid placement depends only on the index and chained placement only on the
     * previous item, so starting at n > 0 leaves earlier items untouched.
     */
    private void layoutItems(int n, final int n2) {
        final List<com.elmeRen.control.Control> controls = this.getControls();
        final int size = controls.size();
        if (size == 0) {
            return;
        }
        if (this.vertical) {
            while (n < size) {
                final com.elmeRen.control.Control control = controls.get(n);
                final int height = control.getHeight();
                int n3;
                int n4;
                // Chained: left is fixed at itemSpacingX; the first item starts at n2 and each
                // later one at the previous item's frame bottom.
                if (this.wrapLayout) {
                    n3 = this.itemSpacingX;
                    if (n == 0) {
                        n4 = (this.itemSpacingY + height) * n + n2;
                    }
                    else {
                        n4 = controls.get(n - 1).getFrame().bottom();
                    }
                }
                else {
                    // Grid: columns = panel width / (item width + spacingX). For example, width
                    // 300, item 90 and spacing 10 give 3 columns, and index 4 lands in column 1,
                    // row 1 with left 90 + 20 = 110. Fewer than one column makes n5 zero, and n %
                    // n5 then throws ArithmeticException. Sizes are read per item, so the grid
                    // assumes all items match.
                    final int width = control.getWidth();
                    final int width2 = this.getWidth();
                    final int itemSpacingX = this.itemSpacingX;
                    final int n5 = width2 / (width + itemSpacingX);
                    final int n6 = n % n5;
                    final int n7 = n / n5;
                    n3 = width * n6 + itemSpacingX * (n6 + 1);
                    n4 = (this.itemSpacingY + height) * n7 + n2;
                }
                control.setLeft(n3);
                // spacingY is added once more as the gap before each row; the first item is then
                // moved to at least startMarginY + n2, so with a start margin of 20 a top of 5
                // becomes 20.
                int n8 = n4 + this.itemSpacingY;
                final int n9 = this.startMarginY + n2;
                if (n == 0 && n8 < n9) {
                    n8 = n9;
                }
                control.setTop(n8);
                ++n;
            }
        }
        else if (this.horizontal) {
            while (n < size) {
                final com.elmeRen.control.Control control2 = controls.get(n);
                final int width3 = control2.getWidth();
                int n10;
                int n11;
                // Chained horizontally: the first item starts at n2, later ones at the previous
                // item's frame right, all at top itemSpacingY.
                if (this.wrapLayout) {
                    if (n == 0) {
                        n10 = (this.itemSpacingX + width3) * n + n2;
                    }
                    else {
                        n10 = controls.get(n - 1).getFrame().right();
                    }
                    n11 = this.itemSpacingY;
                }
                else {
                    // Grid: items fill a column top to bottom, then move on to the next column.
                    // Left is (spacingX + width) × column + n2, and top is height × row + spacingY
                    // × (row + 1). Zero rows throws, as in the vertical case.
                    final int height2 = control2.getHeight();
                    final int height3 = this.getHeight();
                    final int itemSpacingY = this.itemSpacingY;
                    // Rows per column, the same grid rule as vertical panels turned sideways.
                    final int n12 = height3 / (height2 + itemSpacingY);
                    final int n13 = n / n12;
                    final int n14 = n % n12;
                    n10 = (this.itemSpacingX + width3) * n13;
                    n11 = height2 * n14 + itemSpacingY * (n14 + 1);
                    n10 += n2;
                }
                // As in the vertical case, spacingX is added and the first item is held at least
                // startMarginX + n2 in.
                int n15 = n10 + this.itemSpacingX;
                final int n16 = this.startMarginX + n2;
                if (n == 0 && n15 < n16) {
                    n15 = n16;
                }
                control2.setLeft(n15);
                control2.setTop(n11);
                ++n;
            }
        }
    }

    @Override
    public void insertControl(final int n, final com.elmeRen.control.Control control) {
        // Items from n onward shift by one index, so layout restarts at n.
        if (control instanceof ListItem) {
            this.attachHandlers(control);
            super.insertControl(n, control);
            this.layoutItems(n, 0);
        }
    }

    /**
     * The new spacing takes effect through a full relayout.
     */
    public void setItemMarginValue(final int itemSpacingX, final int itemSpacingY) {
        this.itemSpacingX = itemSpacingX;
        this.itemSpacingY = itemSpacingY;
        this.relayout();
    }

    @Override
    protected void readFields(final DataInputStream dataInputStream) throws Exception {
        // Reads four booleans after the base fields, in this fixed order, replacing the axis set
        // by init.
        super.readFields(dataInputStream);
        this.wrapLayout = dataInputStream.readBoolean();
        this.vertical = dataInputStream.readBoolean();
        this.horizontal = dataInputStream.readBoolean();
        this.autoFill = dataInputStream.readBoolean();
    }

    @Override
    protected void readControls(final FormManager formManager, final DataInputStream dataInputStream) throws Exception {
        // Reads a count, then that many widgets. The last ListItem read becomes the template, and
        // its left and top set both the start margins and the spacings. A LeafCell becomes the
        // decoration. This method adds none of them as children.
        for (int count = dataInputStream.readInt(), i = 0; i < count; ++i) {
            final SpineWidget widget = formManager.readWidget(dataInputStream);
            if (widget instanceof ListItem) {
                this.srcListItem = (ListItem)widget;
                this.itemSpacingX = (this.startMarginX = this.srcListItem.getLeft());
                this.itemSpacingY = (this.startMarginY = this.srcListItem.getTop());
            }
            else if (widget instanceof LeafCell) {
                this.srcDecoration = (LeafCell)widget;
            }
        }
        // Fill with as many clones as fit in columns × rows; for example, a 300×200 panel and a
        // 90×40 template at (10, 10) give 3 × 4 = 12 clones. This needs a ListItem in the stream.
        // Clones are added through the base method and laid out once.
        if (!this.wrapLayout && this.autoFill) {
            final int n = this.getWidth() / (this.srcListItem.getWidth() + this.startMarginX) * (this.getHeight() / (this.srcListItem.getHeight() + this.startMarginY));
            for (int j = 0; j < n; ++j) {
                final ListItem listItem = (ListItem)this.srcListItem.clone();
                this.attachHandlers(listItem);
                super.addControl(listItem);
            }
            this.layoutItems(0, 0);
        }
    }

    public ListItem getSrcListItem() {
        return this.srcListItem;
    }

    @Override
    public Object clone() {
        // A new panel, set up by the constructor, then given this panel's state by copyFrom.
        final ScrollPanel scrollPanel = new ScrollPanel();
        scrollPanel.copyFrom(this);
        return scrollPanel;
    }

    @Override
    public void copyFrom(final com.elmeRen.control.Control control) {
        // The argument must be a ScrollPanel. Layout flags and start margins are copied, and the
        // template and decoration are cloned so each panel releases its own. Spacing, friction,
        // threshold and fixed-move settings keep the new panel's values.
        final ScrollPanel scrollPanel = (ScrollPanel)control;
        super.copyFrom(control);
        this.wrapLayout = scrollPanel.wrapLayout;
        this.vertical = scrollPanel.vertical;
        this.horizontal = scrollPanel.horizontal;
        this.autoFill = scrollPanel.autoFill;
        this.startMarginX = scrollPanel.startMarginX;
        this.startMarginY = scrollPanel.startMarginY;
        if (scrollPanel.srcListItem != null) {
            this.srcListItem = (ListItem)scrollPanel.srcListItem.clone();
        }
        if (scrollPanel.srcDecoration != null) {
            this.srcDecoration = (LeafCell)scrollPanel.srcDecoration.clone();
        }
    }

    public int getSelectedIndex() {
        return this.selectedIndex;
    }

    public void setSelectedIndex(final int selectedIndex) {
        // Values outside -1 to size - 1 are ignored, and -1 clears the selection without
        // scrolling. Nothing is sent to listeners here.
        if (selectedIndex < this.getControls().size() && selectedIndex >= -1) {
            this.selectedIndex = selectedIndex;
            if (selectedIndex == -1) {
                return;
            }
            final com.elmeRen.control.Control control = this.getControl(selectedIndex);
            // If the selected item sticks out past either end, everything is laid out again with a
            // negative offset that brings its row to the top, capped at total rows minus visible
            // rows. For example, 3 columns, 20 items and 4 visible rows of 50 pixels give a cap of
            // 7 - 4 = 3, so index 17 (row 5) gives an offset of -150.
            if (this.vertical) {
                if (control.getTop() < 0 || control.getTop() + control.getHeight() >= this.getHeight()) {
                    final int width = control.getWidth();
                    final int width2 = this.getWidth();
                    final int itemSpacingX = this.itemSpacingX;
                    final int n = width2 / (width + itemSpacingX);
                    final int n2 = this.getHeight() / (this.itemSpacingY + control.getHeight());
                    final int n3 = (this.getControls().size() + n - 1) / n - n2;
                    final int n4 = selectedIndex / n;
                    this.layoutItems(0, -(((n4 < n3) ? n4 : n3) * (this.itemSpacingY + control.getHeight())));
                }
            }
            else if (this.horizontal && (control.getLeft() < 0 || control.getLeft() + control.getWidth() >= this.getWidth())) {
                final int height = control.getHeight();
                final int height2 = this.getHeight();
                final int itemSpacingY = this.itemSpacingY;
                final int n5 = height2 / (height + itemSpacingY);
                final int n6 = this.getWidth() / (this.itemSpacingX + control.getWidth());
                final int n7 = (this.getControls().size() + n5 - 1) / n5 - n6;
                final int n8 = selectedIndex / n5;
                this.layoutItems(0, -(((n8 < n7) ? n8 : n7) * (control.getWidth() + this.itemSpacingX)));
            }
        }
    }

    /**
     * Looks up the delegate cached in handlerMap, creating it through FormManager on first use;
     * the delegate must implement ListSelectionHandler or the cast fails.
     */
    private com.elmeRen.control.ListSelectionHandler getFrameFlag(final String s) {
        com.elmeRen.signal.Listener listener = handlerMap.get(s);
        if (listener == null) {
            listener = FormManager.getInstance().createScriptDelegate(s);
            handlerMap.put(s, listener);
        }
        return (com.elmeRen.control.ListSelectionHandler)listener;
    }

    private com.elmeRen.control.ListSelectionHandler removeFrameFlag(final String s) {
        return (com.elmeRen.control.ListSelectionHandler)handlerMap.remove(s);
    }

    /**
     * Runs on every mouse move over the panel or an item. In free mode, a delta at or above the
     * threshold becomes the speed directly. In fixed mode, the delta's sign picks the direction of
     * a fixedMove, which is ignored while one is running. Either way a drag cancels the pending
     * click, and non-vertical panels read the x delta.
     */
    private com.elmeRen.control.MousePressHandler moveHandler = new com.elmeRen.control.MousePressHandler() {
        @Override
        public void handle(final Object o, final com.elmeRen.control.MouseState mouseState) {
            float fixedMoveSpeed = 0.0f;
            ScrollPanel.this.dragStarted = false;
            if (ScrollPanel.this.fixedMoveSpeed == 0.0f) {
                ScrollPanel.this.scrolling = false;
                if (ScrollPanel.this.vertical) {
                    if (Math.abs(mouseState.getDeltaY()) >= ScrollPanel.this.dragThreshold) {
                        ScrollPanel.this.moveVelocity = mouseState.getDeltaY();
                        ScrollPanel.this.dragStarted = true;
                        ScrollPanel.this.clickPending = false;
                    }
                }
                else if (Math.abs(mouseState.getDeltaX()) >= ScrollPanel.this.dragThreshold) {
                    ScrollPanel.this.moveVelocity = mouseState.getDeltaX();
                    ScrollPanel.this.dragStarted = true;
                    ScrollPanel.this.clickPending = false;
                }
            }
            else {
                if (ScrollPanel.this.vertical) {
                    if (Math.abs(mouseState.getDeltaY()) >= ScrollPanel.this.dragThreshold) {
                        if (mouseState.getDeltaY() > 0) {
                            fixedMoveSpeed = ScrollPanel.this.fixedMoveSpeed;
                        }
                        else {
                            fixedMoveSpeed = -ScrollPanel.this.fixedMoveSpeed;
                        }
                        ScrollPanel.this.dragStarted = true;
                        ScrollPanel.this.clickPending = false;
                    }
                }
                else if (Math.abs(mouseState.getDeltaX()) >= ScrollPanel.this.dragThreshold) {
                    if (mouseState.getDeltaX() > 0) {
                        fixedMoveSpeed = ScrollPanel.this.fixedMoveSpeed;
                    }
                    else {
                        fixedMoveSpeed = -ScrollPanel.this.fixedMoveSpeed;
                    }
                    ScrollPanel.this.dragStarted = true;
                    ScrollPanel.this.clickPending = false;
                }
                if (fixedMoveSpeed != 0.0f) {
                    ScrollPanel.this.fixedMove(fixedMoveSpeed, ScrollPanel.this.fixedMoveTarget);
                }
            }
        }
    };
    /**
     * Arms a click; only a release with no drag since then selects.
     */
    private com.elmeRen.control.MousePressHandler downHandler = new com.elmeRen.control.MousePressHandler() {
        @Override
        public void handle(final Object o, final com.elmeRen.control.MouseState mouseState) {
            ScrollPanel.this.clickPending = true;
        }
    };
    /**
     * Every release clears the selection. A new one is chosen only when the speed is zero, the
     * item is enabled or allowDisabledClick is set, no drag has disarmed the click, and the
     * pointer lies within the item's bounds.
     */
    private com.elmeRen.control.MousePressHandler clickHandler = new com.elmeRen.control.MousePressHandler() {
        @Override
        public void handle(final Object o, final com.elmeRen.control.MouseState mouseState) {
            ScrollPanel.this.selectedIndex = -1;
            if (ScrollPanel.this.moveVelocity == 0.0f) {
                final com.elmeRen.control.Control control = (com.elmeRen.control.Control)o;
                final ListItem listItem = ScrollPanel.this.findListItem(control);
                if (!ScrollPanel.this.allowDisabledClick && !listItem.isEnabled()) {
                    return;
                }
                if (!ScrollPanel.this.dragStarted && ScrollPanel.this.clickPending) {
                    final Rect2 bounds = listItem.getBounds();
                    int n = mouseState.getX();
                    int n2 = mouseState.getY();
                    // For a nested control inside a relative item, the pointer is shifted by the
                    // control's offset from the item before the item's bounds are tested.
                    if (listItem.isRelative() && listItem != control) {
                        n += control.relativeOffsetX(listItem);
                        n2 += control.relativeOffsetY(listItem);
                    }
                    if (bounds.contains(n, n2)) {
                        // Records the index and hands the reused selection state, holding the item
                        // and the clicked control, to listeners.
                        ScrollPanel.this.selectedIndex = ScrollPanel.this.getControls().indexOf(listItem);
                        ScrollPanel.this.selectionState.setListItem(listItem);
                        ScrollPanel.this.selectionState.setClickedControl(control);
                        ScrollPanel.this.addItemListener(ScrollPanel.this.selectionState);
                    }
                }
            }
            // Clears dragStarted so the next gesture starts clean.
            ScrollPanel.this.dragStarted = false;
        }
    };
}
