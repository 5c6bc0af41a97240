/*
 * Shows a dialog message. show(ObjectCommand) stores the command, looks up an optional choice
 * keyword and opens a form. The six-argument show then binds that form's controls, wraps the
 * speaker-prefixed text into lines and records its colored ranges. Text appears two lines at a
 * time: a mouse press on a bound control, or a fresh key press seen in run, calls advancePage,
 * which moves on two lines and closes the dialog after the last one. A command with a choice shows
 * an option list instead of paging. Picking an option stores its index on the keyword and closes
 * the dialog. The finished flag gates painting and key advancing, and release or the dialog's
 * closing listener drops the per-message state.
 */
package com.elmeRen.reserveirIST.actions;

import com.elmeRen.reserveirIST.vGfy.binary.Descriptor;
import com.elmeRen.reserveirIST.vGfy.binary.Keyword;
import com.elmeRen.reserveirIST.vGfy.binary.Loadable;
import com.elmeRen.reserveirIST.controls.EdgeArgs;
import com.elmeRen.reserveirIST.controls.FormManager;
import com.elmeRen.reserveirIST.controls.MouseEventHandler;
import com.elmeRen.reserveirIST.vGfy.kTWi.action.ObjectCommand;
import com.elmeRen.reserveirIST.engine.PlatformApi;
import com.elmeRen.reserveirIST.input.KeyInput;
import com.elmeRen.reserveirIST.script2.ScriptUtils;
import com.elmeRen.reservoirIST.canvas.Renderer;
import com.elmeRen.reservoirIST.canvas.GameFont;
import com.elmeRen.reservoirIST.canvas.TextLayout;
import com.elmeRen.control.BaseEvent;
import com.elmeRen.control.ContextHandler;
import com.elmeRen.control.EventCallback;
import com.elmeRen.control.EventHandlerBase;
import com.elmeRen.control.ListSelection;
import com.elmeRen.control.ListSelectionHandler;
import com.elmeRen.control.MouseEvent;
import com.elmeRen.control.MousePressHandler;
import com.elmeRen.control.MouseState;
import com.elmeRen.control.RenderContext;

import java.util.ArrayList;
import java.util.List;

public class MessageBox extends DisplayAction {
    /**
     * True while nothing should paint or advance by key. show(ObjectCommand) sets it, the
     * six-argument show clears it once lines exist, and advancePage or a choice selection sets it
     * again.
     */
    private boolean finished;

    private com.elmeRen.reserveirIST.animation2.IndexedResourceBank host;
    private ObjectCommand info;
    private com.elmeRen.reserveirIST.controls.Form dialog;
    private com.elmeRen.reserveirIST.controls.LeafItem window;
    private com.elmeRen.reserveirIST.controls.Label subtitle;
    private com.elmeRen.reserveirIST.controls.Label textBox;
    private com.elmeRen.reserveirIST.controls.ScrollPanel list;
    private Keyword choice;
    private String title;
    private List<String> lines;
    private List<ColorSpan> spans;
    /**
     * Count of characters of the tag-stripped text on pages already passed. drawLines adds it to
     * in-line positions to look up color spans.
     */
    private int charOffset;
    /**
     * Index into lines of the first of the two lines on the current page; it steps by 2.
     */
    private int firstLine;
    /**
     * Text origin, taken from the window's client rectangle when the six-argument show binds it.
     */
    private int top;
    private int left;
    private com.elmeRen.reserveirIST.animation2.AnimationPlayer renderer;
    /**
     * Key state from the previous run call, so a held key advances only once.
     */
    private boolean advanceKeyHeld;

    /**
     * Shared by every control bound for paging, so a press on any of them turns the page.
     */
    private MousePressHandler advanceListener = new MousePressHandler() {
        @Override
        public void handle(Object source, MouseState event) {
            advancePage();
        }
    };

    /**
     * Prepares a message before its controls are bound. The animation player is created once and
     * reused, and the choice keyword is looked up only for commands with a choice. finished is set
     * at the end, so nothing paints until the six-argument show has wrapped the text.
     */
    public void show(ObjectCommand message) {
        if (renderer == null) {
            host = actor.getGame().getModules();
            renderer = new com.elmeRen.reserveirIST.animation2.AnimationPlayer(host);
        }

        renderer.reset();
        setPaused(message.isLocked());
        if (message.isVisible()) {
            // getPriority indexes the keyword table; choice keeps its previous value when the
            // command has no choice.
            Object[] keywords = PlatformApi.resetEngineState().getGameDataAddin().getTable3Datas();
            choice = (Keyword) keywords[message.getPriority()];
        }
        info = message;
        // The dialog layout name is the command's level as an integer followed by ".u", e.g. level
        // 3 gives "3.u".
        com.elmeRen.reserveirIST.controls.Form form = FormManager.getInstance().createDialog((int) info.getLevel() + ".u");
        form.showDialog();
        register(form);

        final com.elmeRen.reserveirIST.script.bridge.ScriptCommand[] commands = info.getObjects();
        if (commands != null) {
            // The command's script objects run in order when the form loads; an exception stops
            // the rest of the loop and is only printed.
            form.addLoadHandler(new EventCallback() {
                @Override
                public void handle(Object sender, BaseEvent event) {
                    try {
                        for (com.elmeRen.reserveirIST.script.bridge.ScriptCommand command : commands) {
                            command.execute(null);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        finished = true;
    }

    @Override
    public void register(com.elmeRen.reserveirIST.controls.Form form) {
        form.addClosingListener(new EventHandlerBase() {
            @Override
            public void handle(Object sender, MouseEvent e) {
                com.elmeRen.reserveirIST.engine.PlatformApi platform = com.elmeRen.reserveirIST.engine.PlatformApi.resetEngineState();
                com.elmeRen.reserveirIST.script.ScriptEngine scripts = platform.getScriptAddin();

                switch (scripts.getScriptType()) {
                    case 0:
                        platform.switchScene(1);
                        break;
                    case 1:
                        scripts.setScriptType((byte) 0);
                        break;
                    case 2:
                        platform.switchScene(1);
                        scripts.setScriptType((byte) 0);
                        break;
                }
            }
        });
    }

    public void show(int mode, com.elmeRen.reserveirIST.controls.Form form, com.elmeRen.reserveirIST.controls.LeafItem textItem, com.elmeRen.reserveirIST.controls.Label subtitleLabel) {
        show(mode, form, textItem, subtitleLabel, null, null);
    }

    public void addListeners(com.elmeRen.control.Control... controls) {
        for (com.elmeRen.control.Control control : controls) {
            control.addMouseDownHandler(advanceListener);
        }
    }

    public void show(int mode, com.elmeRen.reserveirIST.controls.Form form, com.elmeRen.reserveirIST.controls.LeafItem textItem, com.elmeRen.reserveirIST.controls.Label subtitleLabel, com.elmeRen.reserveirIST.controls.Label textLabel) {
        show(mode, form, textItem, subtitleLabel, textLabel, null);
    }

    /**
     * Binds the controls of the form opened by show(ObjectCommand) and reads info and choice from
     * that call, so it must run first. The shorter overloads pass null for the text label and the
     * list.
     */
    public void show(int mode, com.elmeRen.reserveirIST.controls.Form form, com.elmeRen.reserveirIST.controls.LeafItem textItem, com.elmeRen.reserveirIST.controls.Label subtitleLabel, com.elmeRen.reserveirIST.controls.Label textLabel, com.elmeRen.reserveirIST.controls.ScrollPanel choiceList) {
        dialog = form;
        dialog.removeBasePaintEvent();
        // Closing drops every per-message reference, so advancePage and drawLines afterwards find
        // lines null and return.
        dialog.addClosingListener(new EventHandlerBase() {
            @Override
            public void handle(Object sender, MouseEvent e) {
                if (lines != null) {
                    lines.clear();
                    lines = null;
                }
                if (spans != null) {
                    spans.clear();
                    spans = null;
                }
                title = null;
                list = null;
                subtitle = null;
                dialog = null;
                window = null;
                textBox = null;
            }
        });

        subtitle = subtitleLabel;
        if (subtitle != null) {
            subtitle.removeBasePaintEvent();
            // The subtitle paints the speaker portrait through drawSpans at the label's horizontal
            // center and full height, e.g. a 120 by 80 label gives (60, 80).
            subtitle.addPaintHandler(new ContextHandler() {
                @Override
                public void handle(Object sender, RenderContext context) {
                    if (!finished)
                        drawSpans(context.getGraphics(), subtitleLabel.getWidth() >> 1, subtitleLabel.getHeight());
                }
            });
        }

        window = textItem;
        textBox = textLabel;
        title = getTitle();

        // A choice command shows the list instead of paging. This branch uses textBox and
        // choiceList directly, so both must be supplied.
        if (info.isVisible()) {
            list = choiceList;
            list.addSelectedIndexListener(new ListSelectionHandler() {
                @Override
                public void handle(Object sender, ListSelection selection) {
                    choice.setType(choiceList.getSelectedIndex());
                    finished = true;
                    dialog.close();
                }
            });

            textBox.setText(choice.getText2());
            int[] choices = choice.getTags();

            // Each option clones the list's template item and takes its text from the engine text
            // table by tag id.
            for (int i = 0; i < choices.length; i++) {
                com.elmeRen.reserveirIST.controls.ListItem item = (com.elmeRen.reserveirIST.controls.ListItem) list.getSrcListItem().clone();
                item.setText(PlatformApi.resetEngineState().getText(choices[i]));
                list.add(item);
            }
        } else {
            // Without a choice, presses on the window, subtitle and dialog all page through the
            // text.
            window.addMouseDownHandler(advanceListener);
            if (subtitle != null) {
                subtitle.addMouseDownHandler(advanceListener);
            }
            dialog.addMouseDownHandler(advanceListener);

            if (textBox != null) {
                textBox.setForeColor(info.getCount2());
                textBox.setFontSize(info.getType());
                textBox.setHandler(new MouseEventHandler() {
                    @Override
                    public void onMouseEvent(Object source, EdgeArgs state) {
                        // The text label shows the speaker name and starts paging on presses only
                        // when its edge state reports x 0 and y 1.
                        if (state.getEdgeX() == 0 && state.getEdgeY() == 1) {
                            textBox.setText(title);
                            textBox.addMouseDownHandler(advanceListener);
                        }
                    }
                });
            }
        }

        window.setHandler(new MouseEventHandler() {
            @Override
            public void onMouseEvent(Object source, EdgeArgs state) {
                // The text paint handler is attached only on that same edge state, and each such
                // event adds another handler.
                if (state.getEdgeX() == 0 && state.getEdgeY() == 1) {
                    window.addPaintHandler(new ContextHandler() {
                        @Override
                        public void handle(Object sender, RenderContext context) {
                            if (!finished) {
                                drawByStyle(context.getGraphics());
                            }
                        }
                    });
                }
            }
        });

        firstLine = 0;
        left = window.getClientRectangle().posX;
        top = window.getClientRectangle().posY;

        // Despite its name, h holds the client width, which becomes the wrap width for wrapLines.
        int h = window.getClientRectangle().width;
        String s = ScriptUtils.replacePlayerName(info.getName());

        // Without a separate name label, prefix the text with the speaker's name in its color
        if (mode == 0 && textBox == null && title != null && !title.equals("")) {
            // toHexString gives lowercase hex without leading zeros, while parseColorTags reads
            // exactly eight characters after "[0X".
            String hex = Integer.toHexString(info.getCount2());

            StringBuilder sb = new StringBuilder();
            sb.append("[0X").append(hex).append("]").append(title).append(":[\\]").append(s);
            s = sb.toString();
            sb.delete(0, sb.length());
        }

        // spans must exist before wrapLines, which fills it while stripping the color tags.
        spans = new ArrayList<>();
        view.setSpacing(window.getFontSize());
        view.setScale(window.getPaddingX(), window.getPaddingY());
        // The empty word delimiter turns off the delimiter backtracking in wrapLines.
        lines = wrapLines(s, view, h, "");
        charOffset = 0;
        finished = false;
    }

    /**
     * Returns null when the command has no speaker (id -1). Otherwise the id indexes the actor
     * descriptions, and the name gets the player-name substitution.
     */
    private String getTitle() {
        Loadable[] loadables = PlatformApi.resetEngineState().getGameDataAddin().getActorDescriptions();
        short speaker = info.getId();
        if (speaker == -1)
            return null;

        Descriptor descriptor = (Descriptor) loadables[speaker];
        String name = descriptor.getName();
        name = ScriptUtils.replacePlayerName(name);
        return name;
    }

    private void drawSpans(Renderer canvas, int x, int y) {
        // Draws nothing unless the slot names an actor in the scene and both its animation and the
        // pose group exist. The frame is drawn at unit scale, with info.isHidden() passed through
        // as a flag.
        short portraitId = info.getSlot();

        if (portraitId != -1) {
            com.elmeRen.reserveirIST.vGfy.scene.actor.BattleActor battleActor = actor.findByType(portraitId);
            if (battleActor != null) {
                com.elmeRen.reserveirIST.animation2.AnimationClip animation = battleActor.getAnimationData();
                short pose = info.getGroup();

                if (animation != null && pose != -1) {
                    com.elmeRen.reserveirIST.animation2.FrameTrack track = animation.getTracks()[pose];
                    renderer.update(track, null);
                    renderer.drawFrameAt(canvas, track, x, y, info.isHidden(), 1.0F, 1.0F);
                }
            }
        }
    }

    private void advancePage() {
        if (lines == null) {
            return;
        }

        for (int i = firstLine; i < firstLine + 2; i++) {
            if (i < lines.size()) {
                charOffset += lines.get(i).length();
            }
        }

        firstLine += 2;
        if (firstLine >= lines.size()) {
            finished = true;
            dialog.close();
        }
    }

    @Override
    public void run() {
        super.run();

        // Advancing happens once per press. The key must be released before it advances again.
        boolean keyDown = KeyInput.isKeyDown(65536);
        // finished blocks only key advancing; mouse presses reach advancePage directly.
        if (!finished && keyDown && !advanceKeyHeld) {
            advancePage();
        }
        advanceKeyHeld = keyDown;
    }

    @Override
    public void release() {
        // Frees the animation player as well, so a later show(ObjectCommand) builds a new one.
        super.release();
        title = null;
        dialog = null;
        window = null;
        subtitle = null;
        host = null;

        if (renderer != null) {
            renderer.release();
            renderer = null;
        }
        if (lines != null) {
            lines.clear();
            lines = null;
        }
        if (spans != null) {
            spans.clear();
            spans = null;
        }
    }

    private void drawByStyle(Renderer canvas) {
        // Kinds 0 and 1 draw the current page from row 0; any other kind draws nothing.
        switch (info.getKind()) {
            case 0:
                drawPlain(canvas);
                break;
            case 1:
                drawStyle1(canvas);
                break;
            case 2:
                drawStyle2(canvas);
                break;
            case 3:
                drawStyle3(canvas);
                break;
            case 4:
                drawStyle4(canvas);
                break;
        }
    }

    private void drawPlain(Renderer canvas) {
        if (textBox == null) {
            drawLines(canvas, 0);
        } else {
            drawLines(canvas, 0);
        }
    }

    private void drawStyle1(Renderer canvas) {
        drawLines(canvas, 0);
    }

    private void drawStyle2(Renderer canvas) {}
    private void drawStyle4(Renderer canvas) {}
    private void drawStyle3(Renderer canvas) {}

    /**
     * Returns the first span whose half-open range from start to start+length covers pos in the
     * stripped text, or null. E.g. start 2 with length 2 covers 2 and 3.
     */
    private ColorSpan findSpan(int pos) {
        for (ColorSpan span : spans) {
            if (pos >= span.start && pos < span.start + span.length) {
                return span;
            }
        }
        return null;
    }

    /**
     * Draws at most two lines from firstLine, with startLine shifting the rows down; each row is
     * one font ascent tall.
     */
    private void drawLines(Renderer canvas, int startLine) {
        if (lines == null || spans == null) {
            return;
        }

        TextLayout font = GameFont.get(window.getFontType());
        font.setSpacing(window.getFontSize());
        font.setScale(window.getPaddingX(), window.getPaddingY());
        canvas.setFont(font);

        int lineHeight = font.getAscent();
        short textAlign = window.getTextAlign();
        int vertOffset = top;

        // Text align 4096 centers the page vertically: client height 60, two lines and ascent 20
        // give an offset of (60 - 40) >> 1 = 10.
        if (textAlign == 4096) {
            int align = window.getClientRectangle().height;
            vertOffset += ((align - Math.min(lines.size(), 2) * lineHeight) >> 1);
        }

        int colorOffset = 0;
        for (int lineIndex = 0; lineIndex < 2; lineIndex++) {
            int x = left;
            int y;
            String text;
            int line = lineIndex + firstLine;

            if (line < lines.size()) {
                text = lines.get(line);
                y = startLine + lineIndex;
                y = y * lineHeight + vertOffset;

                if (textAlign == 4096) {
                    x += ((window.getClientRectangle().width - font.measureText(text)) >> 1);
                }

                if (spans.size() > 0) {
                    if (lineIndex > 0) {
                        // On the second row, colorOffset adds the first row's length so positions
                        // continue past it. lineIndex is 1 here, so the multiply changes nothing.
                        colorOffset += lines.get(line - 1).length() * lineIndex;
                    }

                    // Draw the line in runs, switching color at span boundaries
                    int i = 0;
                    while (i < text.length()) {
                        // The position in the stripped text is charOffset + colorOffset + i.
                        ColorSpan span = findSpan(charOffset + i + colorOffset);
                        String part;

                        if (span != null) {
                            canvas.setClip(span.color);
                            // A span cut by the previous line end continues with its remaining
                            // count; otherwise its full length is counted from i. A run that
                            // passes the line end keeps the overflow in remaining for the next
                            // row.
                            int len = span.remaining > 0 ? span.remaining : span.length;
                            int end = i + len;

                            if (end > text.length()) {
                                span.remaining = end - text.length();
                                end = text.length();
                            }

                            part = text.substring(i, end);
                            // Together with the i++ below, this leaves i at end.
                            i += (end - i - 1);
                        } else {
                            canvas.setClip(window.getForeColor());
                            int shift = 0;
                            int j = i + 1;

                            // Uncolored characters are gathered up to the next span start, so they
                            // draw as one run in the window's fore color.
                            while (j < text.length() && findSpan(charOffset + j + colorOffset) == null) {
                                j++;
                                shift++;
                            }

                            i += shift;
                            part = text.substring(i - shift, i + 1);
                        }

                        canvas.drawText(part, x, y, 20);
                        x += font.measureText(part);
                        i++;
                    }
                } else {
                    canvas.setClip(window.getForeColor());
                    canvas.drawText(text, x, y, 20);
                }
            }
        }
    }

    // Removes the [0X<color>]...[\] markers from the text and records the colored ranges
    private String parseColorTags(String input, List<ColorSpan> out) {
        // Deletions happen in sb while searches run on input, which is cut after each closing
        // marker. consumed lags the cut offset by one per tag, so consumed - tagCount*14 is where
        // the cut starts in sb once the 15 marker characters of each earlier tag are gone.
        StringBuffer sb = new StringBuffer(input);
        int pos = input.indexOf("[0X");
        int tagCount = 0;
        int consumed = 0;

        while (pos != -1) {
            int hexStart = pos + 3;
            int hexEnd = hexStart + 8;
            // parseLong accepts eight hex digits with the top bit set, which parseInt rejects, and
            // the cast keeps the low 32 bits. Fewer than eight characters or non-hex digits throw,
            // and this runs outside the try in wrapLines.
            int color = (int) Long.parseLong(input.substring(hexStart, hexEnd), 16);
            int endPos = input.indexOf("[\\]");

            // Without a closing marker, no span is recorded and no text is removed for that tag.
            if (endPos != -1) {
                int removed = tagCount * 14;
                int closeStart = consumed - removed + endPos;
                // The closing marker is removed first, so the opening tag's indices before it stay
                // valid. Example: "ab[0XFF00FF00]Hi[\]cd" gives pos 2 and endPos 16, becomes
                // "abHicd", and records start 2 with length 2.
                sb.delete(closeStart, closeStart + 3);
                int tagStart = pos + consumed;
                int spanStart = tagStart - removed;
                sb.delete(spanStart, consumed + hexEnd + 1 - removed);
                out.add(new ColorSpan(color, spanStart, endPos - hexEnd - 1));
                consumed = tagStart + (endPos + 2 - pos);
            }

            endPos += 3;
            input = input.substring(endPos);
            pos = input.indexOf("[0X");
            tagCount++;
        }

        return sb.toString();
    }

    /**
     * Splits the tag-stripped text into lines no wider than maxWidth, honoring newlines. slen
     * carries the previous line's length as the first guess for the next break. An exception ends
     * wrapping and returns the lines collected so far.
     */
    private List<String> wrapLines(String s, TextLayout font, int maxWidth, String wordDelim) {
        List<String> result = new ArrayList<>();
        String rest = parseColorTags(s, spans);
        int slen = 1;

        try {
            while (!rest.equals("")) {
                int len = rest.indexOf("\n");

                // A newline whose preceding text is already too wide is ignored, so the line wraps
                // by width instead.
                if (len > 0 && font.measureText(rest.substring(0, len - 1)) >= maxWidth) {
                    len = -1;
                }

                if (len == -1) {
                    // When the remainder is shorter than the previous line, it is kept whole
                    // unless it measures wider than that line.
                    if (slen > rest.length()) {
                        if (font.measureText(rest) > font.measureText(result.get(result.size() - 1))) {
                            slen = findBreak(rest, maxWidth, 1, 1);
                        } else {
                            slen = rest.length();
                        }
                    } else {
                        // The search steps down from slen if that prefix overflows and up
                        // otherwise; e.g. a 12-character previous line starts the search at 12.
                        int inc = font.measureText(rest.substring(0, slen)) > maxWidth ? -1 : 1;
                        slen = findBreak(rest, maxWidth, slen, inc);
                    }

                    if (!wordDelim.equals("") && slen < rest.length()) {
                        len = slen;
                        while (true) {
                            if (wordDelim.indexOf(rest.substring(len - 1, len)) != -1) {
                                slen = len;
                                break;
                            }
                            len--;
                            if (len == 0) {
                                break;
                            }
                        }
                    }
                } else {
                    // A newline at index 0 yields an empty line.
                    slen = len;
                }

                result.add(rest.substring(0, slen));

                if (slen == rest.length()) {
                    rest = "";
                } else {
                    rest = rest.substring(slen);
                    // One newline after the break is consumed, so the next line doesn't start with
                    // it.
                    if (rest.substring(0, 1).equals("\n")) {
                        rest = rest.substring(1);
                    }
                }
            }
        } catch (Exception e) {
            System.out.println("getSubsection:" + e);
        }

        return result;
    }

    /**
     * Walks len by increment until a prefix of len characters fits and one more does not,
     * returning s.length() if the walk reaches the end. It measures with view, the layout that
     * show passes to wrapLines.
     */
    private int findBreak(String s, int maxWidth, int len, int increment) {
        if (len < s.length()) {
            do {
                if (view.measureText(s.substring(0, len)) <= maxWidth && view.measureText(s.substring(0, len + 1)) > maxWidth) {
                    break;
                }

                len += increment;

                if (len == s.length()) {
                    return len;
                }
            } while (true);
        }

        // Languages written without spaces may break anywhere; others back up to the last space
        String lang = PlatformApi.resetEngineState().getLanguage();
        if (!lang.equals("zh_CN") && !lang.equals("zh_TW") && !lang.equals("ja") && len < s.length()) {
            // Outside those languages the break moves back to the last space and then keeps the
            // space on the current line. A line with no space before len keeps the width break.
            int breakAt = len;
            while (breakAt >= 0 && s.charAt(breakAt) != " ".charAt(0)) {
                breakAt--;
            }
            if (breakAt >= 0) {
                len = breakAt + 1;
            }
        }

        return len;
    }

    /**
     * start and length count positions in the tag-stripped text. remaining stays 0 until drawLines
     * stores the part of a span that ran past a line end.
     */
    class ColorSpan {
        public int color;
        public int start;
        public int length;
        public int remaining;

        public ColorSpan(int c, int pos, int length) {
            this.color = c;
            this.start = pos;
            this.length = length;
            this.remaining = 0;
        }
    }
}
