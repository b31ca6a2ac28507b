/*
 * Draws a calibrated on-screen ruler and lets touches place one or two measuring points, then
 * shows the distance between them in millimetres and inches. The view's scales and layout are
 * recomputed in onDraw only while needsLayout is set. The constructor, refresh and
 * updateBottomInset set that flag. Each frame paints the background, then the ruler and readouts
 * through drawRuler in modes 0 and 5, then red measuring lines. onTouch writes the point fields,
 * the page index and the lock flag and posts a redraw, and the next onDraw reads them back. Static
 * settings on SmartRuler (calibrated width, unit, colors, text size) steer both paths.
 */
package kr.teltevex.ruler;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import java.text.NumberFormat;

/**
 * One view covers every layout, chosen by the integer mode. Only modes 0 and 5 draw ticks, modes 1
 * and 3 draw lines through a fixed center, and mode 4 builds arc paths during layout.
 */
public final class RulerView extends View implements View.OnTouchListener {

    /**
     * Time in milliseconds when one of two pointers lifted in modes 0 or 5. Zero means no lift is
     * pending, and ACTION_DOWN resets it to zero.
     */
    private long lastTapTime;
    /**
     * tapMinX through tapMaxY hold the bounding box of both pointers at that lift, so the
     * two-finger span can be restored afterwards.
     */
    private float tapMinX;
    private float tapMinY;
    private float tapMaxX;
    private float tapMaxY;
    /**
     * Set when the last pointer went up within 40 ms of the other one. It stays set until the next
     * ACTION_DOWN.
     */
    private boolean liftedTogether;
    /**
     * Static, so every instance shares it. onKeyDown keeps it within 0 to 5.
     */
    private static int selectedIndex;
    static boolean toggleEnabled;
    /**
     * Pixels kept clear at the bottom for the readouts and lock icon. Zero means onDraw still has
     * to compute a default.
     */
    private int bottomInset;
    private float centerX;
    private float centerY;
    private Context context;
    private Bitmap leftArrow;
    private Paint paint;
    private int alternateColor;
    private boolean locked;
    private Bitmap lockIcon;
    private Bitmap unlockIcon;
    /**
     * Equal to statusBarHeight after layout. It offsets the vertical position of the label above
     * the points.
     */
    private int labelAreaHeight;
    private Path markerPath;
    private float leftMargin;
    private RulerListener listener;
    /**
     * Ruler page from 0 to 8. Each page shifts the ticks left by one view width, so page n starts
     * at n screen widths from the ruler's zero.
     */
    private int pageIndex;
    private float arcOffset;
    private Path arcPath;
    /**
     * When true, the next onDraw re-reads the view size and recomputes all scales and paths before
     * painting.
     */
    private boolean needsLayout;
    private Resources resources;
    private Bitmap rightArrow;
    private RectF arcRect;
    private float topMargin;
    private int viewWidth;
    private int viewHeight;
    /**
     * Screen density from DisplayMetrics. It is printed in the device info line and used in one
     * scale-factor test.
     */
    private float densityDpi;
    /**
     * Multipliers applied to the inch and millimetre readouts. Layout sets both to 1.0 in modes 0
     * and 5.
     */
    private float inchScale;
    private int rulerColor;
    /**
     * Text drawn near the measuring points: a 1/32-inch fraction string in inch mode, or the plain
     * metric number otherwise.
     */
    private String measureLabel;
    private float metricScale;
    /**
     * Always pixelsPerMm times 25.4, recomputed wherever pixelsPerMm changes.
     */
    private float pixelsPerInch;
    /**
     * Gates line drawing and redraws in mode 3, where lines appear only after a drag.
     */
    private boolean pointerDragged;
    /**
     * Starts from the display's ydpi. Layout replaces it whenever SmartRuler.deviceWidth holds a
     * calibration above 1 mm.
     */
    private float pixelsPerMm;
    /**
     * primaryX/primaryY is the main point. With two pointers it is the right-hand one, since it
     * takes the larger x.
     */
    private float primaryX;
    private float primaryY;
    /**
     * secondaryX/secondaryY is the second point. Zero means there is none, and many branches below
     * test secondaryX against zero for that reason.
     */
    private float secondaryX;
    private float secondaryY;
    /**
     * Enlarges the readouts and icon offsets. Layout sets it to 1.3 or 1.7 on larger screens,
     * otherwise it keeps its last value, starting at 1.0.
     */
    private float scaleFactor;
    private int statusBarHeight;
    private String unitSuffixInch;
    private String unitSuffixMm;
    /**
     * Pixels between adjacent ticks: one millimetre in metric mode, or 1/16 inch when
     * SmartRuler.distanceUnit is positive.
     */
    private float tickStep;
    /**
     * Whole ticks that fit across the view width, used to choose which ticks each page draws.
     */
    private int ticksPerScreen;

    {
        rulerColor = Color.BLACK;
        alternateColor = Color.BLACK;
        pointerDragged = false;
        scaleFactor = 1.0f;
        primaryX = 0.0f;
        primaryY = 0.0f;
        pageIndex = 0;
        secondaryX = 0.0f;
        secondaryY = 0.0f;
        locked = false;
    }
    /**
     * Selects the layout and behaviour. Set to 0 by the constructor and resetMode.
     */
    private int mode;

    /**
     * Paints the page arrows, lock icon, tick marks, both readouts, the label above the points
     * and, outside mode 5, the large central value with device info. It relies on pixelsPerMm,
     * tickStep, ticksPerScreen and the unit suffixes that onDraw has already set up.
     */
    private void drawRuler(Canvas canvas) {
        paint.setTextSize(pixelsPerMm * 2.8f);
        if (mode == 5) {
            throw null;
        }
        // The right arrow shows only while another page remains, up to page 8. The left arrow
        // shows from page 1 on.
        if (pageIndex < 8) {
            canvas.drawBitmap(rightArrow, viewWidth - rightArrow.getWidth(), pixelsPerMm * 5f + this.statusBarHeight - rightArrow.getHeight() / 2, paint);
        }
        if (pageIndex > 0) {
            canvas.drawBitmap(leftArrow, 0, pixelsPerMm * 5f + this.statusBarHeight - leftArrow.getHeight() / 2, paint);
        }
        if (mode == 5) {
            throw null;
        }
        // This position must match the lock hit box tested in onTouch. Changing one without the
        // other makes taps miss the icon.
        canvas.drawBitmap(locked ? lockIcon : unlockIcon, viewWidth - pixelsPerMm * 0.5f * scaleFactor - unlockIcon.getWidth(), viewHeight - bottomInset - pixelsPerMm * 1.5f * scaleFactor - unlockIcon.getHeight(), paint);

        // Tick range for the page, with a few spare ticks past the right edge. Example:
        // ticksPerScreen 60 on page 1 draws ticks 61 to (61 × 2) + 2 + 1 = 125.
        int tick = (this.ticksPerScreen * pageIndex) + 1;
        int lastTick = ((this.ticksPerScreen + 1) * (pageIndex + 1)) + 2 + pageIndex;
        while (tick <= lastTick) {
            float tickLength;
            // Inch mode uses 16 ticks per inch, and each tick runs from the top to 5 mm plus
            // tickLength. Tick 16 gives 10 mm with label "1", tick 8 gives 8 mm, odd ticks give 3
            // mm, and other even ticks give 5 mm.
            if (SmartRuler.distanceUnit != 0) {
                if (tick % 16 == 0) {
                    tickLength = pixelsPerMm * 5.0f;
                    String label = String.valueOf(tick / 16);
                    // From tick 160 the label has two digits ("10"), so it starts further left to
                    // stay centred on its tick.
                    if (tick >= 160) {
                        canvas.drawText(label, tick * tickStep - 3.2f * pixelsPerMm - pageIndex * viewWidth, pixelsPerMm * 10.0f, paint);
                    } else {
                        canvas.drawText(label, tick * tickStep - 2.0f * pixelsPerMm - pageIndex * viewWidth, pixelsPerMm * 10.0f, paint);
                    }
                } else if (tick % 8 == 0) {
                    tickLength = 3.0f * pixelsPerMm;
                } else if (tick % 2 == 1) {
                    tickLength = -2.0f * pixelsPerMm;
                } else {
                    tickLength = 0.0f;
                }
            } else if (tick % 10 == 0) {
                tickLength = pixelsPerMm * 5.0f;
                String label = String.valueOf(tick / 10);
                if (tick >= 100) {
                    canvas.drawText(label, tick * tickStep - 3.2f * pixelsPerMm - pageIndex * viewWidth, pixelsPerMm * 10.0f, paint);
                } else {
                    canvas.drawText(label, tick * tickStep - 2.0f * pixelsPerMm - pageIndex * viewWidth, pixelsPerMm * 10.0f, paint);
                }
            } else if (tick % 5 == 0) {
                tickLength = 3.0f * pixelsPerMm;
            } else {
                tickLength = 0.0f;
            }
            canvas.drawLine(tick * tickStep - pageIndex * viewWidth, 0.0f, tick * tickStep - pageIndex * viewWidth, pixelsPerMm * 5.0f + tickLength, paint);
            tick++;
        }

        NumberFormat metricFormat = unitSuffixMm.equals(" km") ? RulerHelper.preciseFormat : RulerHelper.metricFormat;
        // Without a second point (secondaryX not above zero) the page offset is added, so the
        // distance counts from the ruler's zero. Example: page 1, width 1080, primaryX 200, 10
        // px/mm gives (200 + 1080) / 10 = 128 mm.
        String metricText = metricFormat.format((primaryX - secondaryX + (secondaryX > 0.0f ? 0.0f : pageIndex * viewWidth)) * metricScale / pixelsPerMm);
        String inchText = RulerHelper.preciseFormat.format((primaryX - secondaryX + (secondaryX > 0.0f ? 0.0f : pageIndex * viewWidth)) * inchScale / pixelsPerInch);
        paint.setTextSize(pixelsPerMm * 3.0f * scaleFactor);
        canvas.drawText(metricText + unitSuffixMm, pixelsPerMm * 2.5f * scaleFactor, viewHeight - bottomInset - pixelsPerMm * 4.0f * scaleFactor, paint);
        canvas.drawText(inchText + unitSuffixInch, 2.5f * pixelsPerMm * scaleFactor, viewHeight - bottomInset - pixelsPerMm * scaleFactor, paint);
        // Splits the inch distance into a whole part and a fraction, then names the fraction in
        // 32nds using half-step (1/64) bounds. Example: 1.27 in has fraction 0.27, which falls in
        // (0.265625, 0.296875], so the label is "1 9/32\"".
        if (SmartRuler.distanceUnit != 0) {
            float inches = (primaryX - secondaryX + (secondaryX > 0.0f ? 0.0f : pageIndex * viewWidth)) * inchScale / pixelsPerInch;
            int wholeInch = (int) inches;
            String stringInch = wholeInch > 0 ? Integer.toString(wholeInch) : "";
            float decimalInch = inches - wholeInch;
            // Round the fractional part to the nearest 1/32 inch
            if (decimalInch > 0.015625f && decimalInch <= 0.046875f) {
                stringInch += " 1/32\"";
            } else if (decimalInch > 0.046875f && decimalInch <= 0.078125f) {
                stringInch += " 1/16\"";
            } else if (decimalInch > 0.078125f && decimalInch <= 0.109375f) {
                stringInch += " 3/32\"";
            } else if (decimalInch > 0.109375f && decimalInch <= 0.140625f) {
                stringInch += " 1/8\"";
            } else if (decimalInch > 0.140625f && decimalInch <= 0.171875f) {
                stringInch += " 5/32\"";
            } else if (decimalInch > 0.171875f && decimalInch <= 0.203125f) {
                stringInch += " 3/16\"";
            } else if (decimalInch > 0.203125f && decimalInch <= 0.234375f) {
                stringInch += " 7/32\"";
            } else if (decimalInch > 0.234375f && decimalInch <= 0.265625f) {
                stringInch += " 1/4\"";
            } else if (decimalInch > 0.265625f && decimalInch <= 0.296875f) {
                stringInch += " 9/32\"";
            } else if (decimalInch > 0.296875f && decimalInch <= 0.328125f) {
                stringInch += " 5/16\"";
            } else if (decimalInch > 0.328125f && decimalInch <= 0.359375f) {
                stringInch += " 11/32\"";
            } else if (decimalInch > 0.359375f && decimalInch <= 0.390625f) {
                stringInch += " 3/8\"";
            } else if (decimalInch > 0.390625f && decimalInch <= 0.421875f) {
                stringInch += " 13/32\"";
            } else if (decimalInch > 0.421875f && decimalInch <= 0.453125f) {
                stringInch += " 7/16\"";
            } else if (decimalInch > 0.453125f && decimalInch <= 0.484375f) {
                stringInch += " 15/32\"";
            } else if (decimalInch > 0.484375f && decimalInch <= 0.515625f) {
                stringInch += " 1/2\"";
            } else if (decimalInch > 0.515625f && decimalInch <= 0.546875f) {
                stringInch += " 17/32\"";
            } else if (decimalInch > 0.546875f && decimalInch <= 0.578125f) {
                stringInch += " 9/16\"";
            } else if (decimalInch > 0.578125f && decimalInch <= 0.609375f) {
                stringInch += " 19/32\"";
            } else if (decimalInch > 0.609375f && decimalInch <= 0.640625f) {
                stringInch += " 5/8\"";
            } else if (decimalInch > 0.640625f && decimalInch <= 0.671875f) {
                stringInch += " 21/32\"";
            } else if (decimalInch > 0.671875f && decimalInch <= 0.703125f) {
                stringInch += " 11/16\"";
            } else if (decimalInch > 0.703125f && decimalInch <= 0.734375f) {
                stringInch += " 23/32\"";
            } else if (decimalInch > 0.734375f && decimalInch <= 0.765625f) {
                stringInch += " 3/4\"";
            } else if (decimalInch > 0.765625f && decimalInch <= 0.796875f) {
                stringInch += " 25/32\"";
            } else if (decimalInch > 0.796875f && decimalInch <= 0.828125f) {
                stringInch += " 13/16\"";
            } else if (decimalInch > 0.828125f && decimalInch <= 0.859375f) {
                stringInch += " 27/32\"";
            } else if (decimalInch > 0.859375f && decimalInch <= 0.890625f) {
                stringInch += " 7/8\"";
            } else if (decimalInch > 0.890625f && decimalInch <= 0.921875f) {
                stringInch += " 29/32\"";
            } else if (decimalInch > 0.921875f && decimalInch <= 0.953125f) {
                stringInch += " 15/16\"";
            } else if (decimalInch > 0.953125f && decimalInch <= 0.984375f) {
                stringInch += " 31/32\"";
            } else if (decimalInch >= 0.984375f) {
                stringInch = (wholeInch + 1) + ".0\"";
            } else if (wholeInch > 0 && decimalInch <= 0.015625f) {
                stringInch += ".0\"";
            } else {
                stringInch = "";
            }
            measureLabel = stringInch;
        } else {
            measureLabel = metricText;
        }
        // With one point, the label is centred on primaryX. With two, the formula centres it on
        // their midpoint, because (primaryX + secondaryX − width) / 2 equals midpoint − width / 2.
        if (secondaryX == 0.0f) {
            paint.setTextSize(pixelsPerMm * 4.5f);
            canvas.drawText(measureLabel, primaryX - (paint.measureText(measureLabel) / 2.0f), (pixelsPerMm * 8.0f) + ((labelAreaHeight * 2) / 3), paint);
        } else {
            if (mode != 0) {
                throw null;
            }
            paint.setTextSize(pixelsPerMm * 5.5f);
            canvas.drawText(measureLabel, (primaryX + secondaryX - paint.measureText(measureLabel)) / 2.0f, (pixelsPerMm * 9.0f) + (labelAreaHeight / 2), paint);
        }
        // Large central value. It is centred using the width of the text with an extra "m", and
        // then the unit suffix is drawn at two thirds size, starting half the value's width to the
        // right of centre.
        if (mode != 5) {
            paint.setTextSize(SmartRuler.mainTextSize * pixelsPerMm * scaleFactor);
            if (SmartRuler.distanceUnit != 0) {
                canvas.drawText(inchText, (viewWidth - paint.measureText("m" + inchText)) / 2.0f, viewHeight * 0.7f - bottomInset, paint);
            } else {
                canvas.drawText(metricText, (viewWidth - paint.measureText("m" + metricText)) / 2.0f, viewHeight * 0.7f - bottomInset, paint);
            }
            paint.setTextSize(SmartRuler.mainTextSize * 2 / 3.0f * pixelsPerMm * scaleFactor);
            if (SmartRuler.distanceUnit != 0) {
                canvas.drawText(unitSuffixInch, (paint.measureText(inchText) + viewWidth) / 2.0f, viewHeight * 0.7f - bottomInset, paint);
            } else {
                canvas.drawText(unitSuffixMm, (paint.measureText(metricText) + viewWidth) / 2.0f, viewHeight * 0.7f - bottomInset, paint);
            }
            // Device info lines: model name with the calibrated width in millimetres, then the
            // pixel size and density.
            String modelText = Build.MODEL + " " + RulerHelper.metricFormat.format(SmartRuler.deviceWidth) + "mm";
            paint.setTextSize(pixelsPerMm * 2.7f * scaleFactor);
            canvas.drawText(modelText, (viewWidth - paint.measureText(modelText)) / 2.0f, viewHeight - bottomInset - pixelsPerMm * 4.0f * scaleFactor, paint);
            canvas.drawText(viewWidth + "x" + viewHeight + " (" + ((int) densityDpi) + " ppi)", (viewWidth - paint.measureText(viewWidth + "x" + viewHeight + " (" + ((int) densityDpi) + " ppi)")) / 2.0f, viewHeight - bottomInset - pixelsPerMm * 1.0f * scaleFactor, paint);
        }
    }

    /**
     * Forces the next frame to recompute layout. postInvalidate may be called from a non-UI
     * thread.
     */
    protected final void refresh() {
        needsLayout = true;
        super.postInvalidate();
    }

    /**
     * Sets the inset to half the navigation bar height and forces relayout. While the result is
     * non-zero, onDraw's default inset does not replace it.
     */
    protected final void updateBottomInset() {
        bottomInset = RulerHelper.getNavBarHeight(context) / 2;
        needsLayout = true;
        super.postInvalidate();
    }

    /**
     * The listener receives onRulerEvent(0) when the lock is toggled and onRulerEvent(1) on a page
     * change, in both cases only when SmartRuler.isEffectRuler is set.
     */
    protected final void setListener(RulerListener listener) {
        this.listener = listener;
    }

    /**
     * Returns to mode 0. Layout values for the mode are recomputed only after needsLayout is set
     * again.
     */
    protected final void resetMode() {
        mode = 0;
    }

    /**
     * First recomputes layout if needsLayout is set, then fills the background, draws the ruler in
     * modes 0 and 5, and draws red measuring lines in every mode except 4.
     */
    @Override
    public final void onDraw(Canvas canvas) {
        if (needsLayout) {
            viewWidth = getWidth();
            viewHeight = getHeight();
            statusBarHeight = RulerHelper.getStatusBarHeight(this.context);

            // Calibration: a stored physical width above 1 mm wins, and pixelsPerMm becomes the
            // longer screen side divided by it. Otherwise the width is derived from the dpi-based
            // pixelsPerMm and stored back. Example: longer side 2340 px with 150 mm gives 15.6
            // px/mm.
            if (SmartRuler.deviceWidth > 1.0f) {
                pixelsPerMm = Math.max(viewWidth, viewHeight) / SmartRuler.deviceWidth;
            } else {
                SmartRuler.deviceWidth = viewWidth / pixelsPerMm;
            }
            pixelsPerInch = pixelsPerMm * 25.4f;
            labelAreaHeight = statusBarHeight;
            if (SmartRuler.deviceWidth > 170.0f) {
                scaleFactor = 1.7f;
            } else if (SmartRuler.isSensor30 && (SmartRuler.deviceWidth > 150.0f || (SmartRuler.deviceWidth <= 0.0f && viewWidth >= 1280 && densityDpi <= 160.0f))) {
                scaleFactor = 1.7f;
            } else if (Build.MODEL.equals("Nexus 7") || (SmartRuler.deviceWidth > 150.0f && viewWidth == 1024 && viewHeight == 600 && mode != 5)) {
                scaleFactor = 1.3f;
            }
            // Default bottom inset is the navigation bar height plus 1.3 mm, scaled by
            // scaleFactor.
            if (bottomInset == 0) {
                bottomInset = RulerHelper.getNavBarHeight(this.context) + ((int) (pixelsPerMm * 1.3f * scaleFactor));
            }

            // Example: width 1080 at 15.6 px/mm fits (int) 69.2 = 69 metric ticks. In inch mode,
            // 1080 × 16 / 396.24 gives 43 sixteenth-inch ticks.
            if (mode == 0) {
                ticksPerScreen = (int) (viewWidth * (SmartRuler.distanceUnit > 0 ? 16 : 1) / (SmartRuler.distanceUnit > 0 ? this.pixelsPerInch : this.pixelsPerMm));
                tickStep = SmartRuler.distanceUnit > 0 ? this.pixelsPerInch / 16.0f : pixelsPerMm;
                unitSuffixMm = " mm";
                metricScale = 1.0f;
                unitSuffixInch = " inch";
                inchScale = 1.0f;
            } else if (mode == 4) {
                // Mode 4 geometry is derived from width / 25 using integer division. Example:
                // width 1080 gives leftMargin 43 and topMargin 21.5. arcPath and markerPath are
                // then built from thin arcs joined by lines.
                leftMargin = viewWidth / 25;
                topMargin = leftMargin / 2.0f;
                centerX = viewWidth / 2;
                centerY = viewHeight / 2 - leftMargin;
                arcOffset = (viewHeight - leftMargin * 3.0f / 2.0f * scaleFactor) / 2.0f;
                arcRect.set(centerX - arcOffset, topMargin - 1.0f, centerX - arcOffset + 1.0f, topMargin + 1.0f);
                arcPath.addArc(this.arcRect, 90.0f, 180.0f);
                arcPath.lineTo(centerX + this.arcOffset, topMargin - 1.0f);
                arcRect.set(centerX + this.arcOffset, topMargin - 1.0f, centerX + this.arcOffset, topMargin + 1.0f);
                arcPath.addArc(this.arcRect, 270.0f, 180.0f);
                arcPath.lineTo(centerX - this.arcOffset, topMargin + 1.0f);
                if (viewWidth == 320) {
                    arcOffset *= 0.9f;
                }
                markerPath.reset();
                arcRect.set(leftMargin - 1.0f, centerY - arcOffset, leftMargin + 1.0f, centerY - arcOffset);
                markerPath.addArc(this.arcRect, 180.0f, 180.0f);
                markerPath.lineTo(leftMargin + 1.0f, centerY + arcOffset);
                arcRect.set(leftMargin - 1.0f, centerY + arcOffset, leftMargin + 1.0f, centerY + arcOffset);
                markerPath.addArc(this.arcRect, 0.0f, 180.0f);
                markerPath.lineTo(leftMargin - 1.0f, centerY - arcOffset);
            } else if (mode == 5) {
                ticksPerScreen = (int) (viewWidth * (SmartRuler.distanceUnit > 0 ? 16 : 1) / (SmartRuler.distanceUnit > 0 ? this.pixelsPerInch : this.pixelsPerMm));
                tickStep = SmartRuler.distanceUnit > 0 ? this.pixelsPerInch / 16.0f : pixelsPerMm;
                unitSuffixMm = " mm";
                unitSuffixInch = " inch";
                metricScale = 1.0f;
                inchScale = 1.0f;
            } else {
                // Other modes place the line origin at the horizontal middle, a third of the
                // status bar height down. The edge formulas below depend on centerX being exactly
                // half the width.
                this.centerX = this.viewWidth / 2.0f;
                this.centerY = this.statusBarHeight / 3;
            }
            // On a black background ticks and text use white; otherwise the configured text
            // color is used.
            this.rulerColor = SmartRuler.backColor == Color.BLACK ? Color.WHITE : SmartRuler.textColor;
            this.paint.setStyle(Paint.Style.FILL);
            this.needsLayout = false;
        }
        // Mode 3 skips the background fill and draws in alternateColor instead.
        if (mode != 3) {
            canvas.drawColor(SmartRuler.backColor);
            this.paint.setColor(this.rulerColor);
        } else {
            this.paint.setColor(this.alternateColor);
        }
        if (mode == 0 || mode == 5) {
            drawRuler(canvas);
        }
        if (mode != 4) {
            this.paint.setColor(Color.RED);
            // Red lines thicken on wider screens: 2.5 px above 1280 px, 1.5 px above 480 px,
            // otherwise 1 px.
            paint.setStrokeWidth(viewWidth > 1280 ? 2.5f : viewWidth > 480 ? 1.5f : 1.0f);
            if (mode != 0 && mode != 5) {
                // The slope from the center to the touch point is compared with maxSlope, the
                // slope toward a bottom corner. This picks the edge the line meets: the left edge
                // for slopes 0 to maxSlope, the right edge for 0 to −maxSlope, and the bottom edge
                // otherwise.
                if (mode == 1 || (mode == 3 && pointerDragged)) {
                    // Extend the lines from the center through the touch points to the screen edge
                    float edgeX = 0.0f;
                    float edgeY = viewHeight;
                    float belowCenter = edgeY - centerY;
                    float width = viewWidth;
                    float maxSlope = belowCenter * 2.0f / width;
                    float deltaY = primaryY - centerY;
                    float slope = deltaY / (centerX - primaryX);
                    if (slope >= 0.0f && slope <= maxSlope) {
                        float doubleX = primaryX * 2.0f;
                        edgeY = (primaryY * width - doubleX * centerY) / (width - doubleX);
                    } else if (slope < 0.0f && slope >= -maxSlope) {
                        edgeY = ((primaryX - width) * (centerY * 2.0f) + primaryY * width) / (primaryX * 2.0f - width);
                        edgeX = width;
                    } else if (!(slope > maxSlope) && !(slope < -maxSlope)) {
                        edgeY = 0.0f;
                        edgeX = 0.0f;
                    } else {
                        edgeX = (primaryX * 2.0f * belowCenter + (width * primaryY - viewWidth * viewHeight)) / (deltaY * 2.0f);
                    }
                    canvas.drawLine(centerX, centerY, edgeX, edgeY, paint);
                    float fullWidth = viewWidth;
                    // The second call draws the mirror half, ending at width − edgeX, so the line
                    // crosses the whole screen through the center.
                    canvas.drawLine(centerX, centerY, fullWidth - edgeX, (fullWidth - edgeX * 2.0f) * (centerY - edgeY) / (centerX - edgeX) + edgeY, paint);
                    // A second line is drawn from the center toward the second point only when
                    // both of its coordinates are positive.
                    if (secondaryX > 0.0f) {
                        if (secondaryY > 0.0f) {
                            float secondDeltaY = secondaryY - centerY;
                            float secondSlope = secondDeltaY / (centerX - secondaryX);
                            if (secondSlope >= 0.0f && secondSlope <= maxSlope) {
                                float doubleX = secondaryX * 2.0f;
                                edgeY = (secondaryY * fullWidth - doubleX * centerY) / (fullWidth - doubleX);
                                edgeX = 0.0f;
                            } else if (secondSlope < 0.0f && secondSlope >= -maxSlope) {
                                edgeX = viewWidth;
                                edgeY = ((secondaryX - edgeX) * (centerY * 2.0f) + secondaryY * edgeX) / (secondaryX * 2.0f - edgeX);
                            } else if (secondSlope > maxSlope || secondSlope < -maxSlope) {
                                edgeY = viewHeight;
                                edgeX = ((edgeY - centerY) * (secondaryX * 2.0f) + (viewWidth * secondaryY - viewWidth * viewHeight)) / (secondDeltaY * 2.0f);
                            }
                            canvas.drawLine(centerX, centerY, edgeX, edgeY, paint);
                        }
                    }
                }
            } else {
                // Modes 0 and 5 draw full-height vertical lines at each point. With a second
                // point, mode 0 also rebuilds a double-headed arrow, 3 mm down, between the two
                // lines and fills it in the lighter red.
                canvas.drawLine(primaryX, 0.0f, primaryX, viewHeight, paint);
                if (secondaryX != 0.0f) {
                    canvas.drawLine(secondaryX, 0.0f, secondaryX, viewHeight, paint);
                    paint.setColor(resources.getColor(R.color.redlight_color));
                    paint.setStyle(Paint.Style.FILL);
                    if (mode == 0) {
                        markerPath.reset();
                        markerPath.moveTo(secondaryX, pixelsPerMm * 3.0f);
                        markerPath.lineTo(secondaryX + (pixelsPerMm * 1.5f), pixelsPerMm * 1.5f);
                        markerPath.lineTo(secondaryX + (pixelsPerMm * 1.5f), pixelsPerMm * 2.3f);
                        markerPath.lineTo(primaryX - (pixelsPerMm * 1.5f), pixelsPerMm * 2.3f);
                        markerPath.lineTo(primaryX - (pixelsPerMm * 1.5f), pixelsPerMm * 1.5f);
                        markerPath.lineTo(primaryX, pixelsPerMm * 3.0f);
                        markerPath.lineTo(primaryX - (pixelsPerMm * 1.5f), pixelsPerMm * 4.5f);
                        markerPath.lineTo(primaryX - (pixelsPerMm * 1.5f), pixelsPerMm * 3.7f);
                        markerPath.lineTo(secondaryX + (pixelsPerMm * 1.5f), pixelsPerMm * 3.7f);
                        markerPath.lineTo(secondaryX + (pixelsPerMm * 1.5f), pixelsPerMm * 4.5f);
                        markerPath.lineTo(secondaryX, pixelsPerMm * 3.0f);
                    }
                    canvas.drawPath(markerPath, paint);
                }
            }
            if (mode == 2 || mode == 3) {
                canvas.save();
                canvas.rotate(-0.0f, centerX, centerY);
                paint.setStrokeWidth(viewWidth > 1280 ? 3.0f : 2.0f);
                paint.setColor(Color.DKGRAY);
                try {
                    throw null;
                } catch (NullPointerException e) {
                    e.printStackTrace();
                    canvas.restore();
                }
            }
            // Stroke width 0 is Android's hairline, so the next frame's ticks and text start thin.
            paint.setStrokeWidth(0.0f);
        }
        if (mode == 3 && toggleEnabled) {
            if (selectedIndex == 0) {
                throw null;
            }
            throw null;
        }
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        if (mode == 3) {
            // Volume up and volume down step selectedIndex within 0 to 5 in mode 3;
            // returning true keeps the system from also changing the volume.
            if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
                int index = selectedIndex;
                // The first volume-up at index 0 also switches toggleEnabled on. Steps outside 0
                // to 5 are ignored, so pressing up at 5 stays at 5.
                if ((index == 0) && (!toggleEnabled)) {
                    toggleEnabled = true;
                }
                int next = index + 1;
                if ((next <= 5) && (next >= 0)) {
                    selectedIndex = next;
                }
                return true;
            }
            if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
                int index = selectedIndex;
                if (index > 0) {
                    int previous = index - 1;
                    if ((previous <= 5) && (previous >= 0)) {
                        selectedIndex = previous;
                    }
                } else {
                    toggleEnabled ^= true;
                }
                return true;
            }
        }
        // Other keys, and all keys outside mode 3, get the default handling.
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Sets up an initial scale from the display's ydpi (for example 403 dpi gives about 15.87
     * px/mm) and decodes the icons once. The view is made focusable so volume keys reach
     * onKeyDown.
     */
    public RulerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        unitSuffixMm = "";
        unitSuffixInch = "";
        mode = 0;
        statusBarHeight = 0;
        bottomInset = 0;
        needsLayout = true;
        pixelsPerMm = (getContext().getResources().getDisplayMetrics().ydpi / 25.4f);
        pixelsPerInch = (pixelsPerMm * 25.4f);
        densityDpi = getContext().getResources().getDisplayMetrics().densityDpi;
        lastTapTime = 0L;
        tapMinX = 0.0f;
        tapMinY = 0.0f;
        tapMaxX = 0.0f;
        tapMaxY = 0.0f;
        liftedTogether = false;
        this.paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.context = context;
        this.resources = getResources();
        this.markerPath = new Path();
        this.arcPath = new Path();
        this.arcRect = new RectF();
        this.leftArrow = BitmapFactory.decodeResource(getResources(), R.drawable.circle_goright);
        this.rightArrow = BitmapFactory.decodeResource(getResources(), R.drawable.circle_goleft);
        this.lockIcon = BitmapFactory.decodeResource(getResources(), R.drawable.ic_lock);
        this.unlockIcon = BitmapFactory.decodeResource(getResources(), R.drawable.ic_unlock);
        this.setOnTouchListener(this);
        setFocusable(true);
        setFocusableInTouchMode(true);
    }

    /**
     * Maps touch events to point fields and view state, then returns true so the view keeps
     * receiving the gesture. The actual drawing waits for the posted invalidate.
     */
    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        int action = event.getAction();
        float x = event.getX();
        float y = event.getY();
        if (mode == 0 || mode == 5) {
            // This hit box matches where drawRuler places the lock icon. Only ACTION_DOWN toggles
            // the lock, and other actions inside the box are consumed with no change.
            if (x >= viewWidth - unlockIcon.getWidth() - 0.5f * pixelsPerMm * scaleFactor
                    && y > viewHeight - bottomInset - pixelsPerMm * 1.5f * scaleFactor - unlockIcon.getHeight()
                    && y < viewHeight - bottomInset - pixelsPerMm * 1.5f * scaleFactor) {
                if (action == MotionEvent.ACTION_DOWN) {
                    if (SmartRuler.isEffectRuler) {
                        if (listener != null) {
                            listener.onRulerEvent(0);
                        }
                    }
                    this.locked = !this.locked;
                    postInvalidate();
                }
                return true;
            }
        }
        // While locked in modes 0 or 5, every touch outside the icon is ignored but still
        // consumed, so the measurement stays frozen.
        if ((mode != 0 && mode != 5) || !this.locked) {
            if (mode == 0 || mode == 1 || (mode == 3 && this.pointerDragged) || mode == 5) {
                postInvalidate();
            }

            // The arrow band runs from the status bar to 7 mm plus half the arrow height. A page
            // change happens on ACTION_DOWN only and clears the second point, so the readout
            // measures from the new page's zero.
            if (mode == 0 && this.rightArrow != null && y >= this.statusBarHeight && y <= this.pixelsPerMm * 7.0f + this.statusBarHeight + this.rightArrow.getHeight() / 2) {
                if (this.rightArrow != null && x >= this.viewWidth - this.rightArrow.getWidth()) {
                    if (this.pageIndex < 8 && action == MotionEvent.ACTION_DOWN) {
                        this.pageIndex = this.pageIndex + 1;
                        this.secondaryX = 0.0f;
                        if (SmartRuler.isEffectRuler) {
                            if (listener != null) {
                                listener.onRulerEvent(1);
                            }
                        }
                    }
                    return true;
                }
                if (this.leftArrow != null && x <= this.leftArrow.getWidth()) {
                    if (this.pageIndex > 0 && action == MotionEvent.ACTION_DOWN) {
                        this.pageIndex = this.pageIndex - 1;
                        this.secondaryX = 0.0f;
                        if (SmartRuler.isEffectRuler) {
                            if (listener != null) {
                                listener.onRulerEvent(1);
                            }
                        }
                    }
                    return true;
                }
            }

            if (event.getPointerCount() > 1) {
                float x1 = event.getX(0);
                float y1 = event.getY(0);
                float x2 = event.getX(1);
                float y2 = event.getY(1);
                int pointerAction = event.getAction();
                if (mode != 0 && mode != 5) {
                    if (mode == 1 || mode == 3) {
                        // ACTION_POINTER_UP after masking the pointer index. Unmasked, it means
                        // pointer index 0 went up, so the finger still down is index 1 and its
                        // coordinates become the primary point.
                        if ((pointerAction & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_POINTER_UP) {
                            if (pointerAction == MotionEvent.ACTION_POINTER_UP) {
                                this.primaryX = x2;
                                this.primaryY = y2;
                            } else {
                                this.primaryX = x1;
                                this.primaryY = y1;
                            }
                            this.secondaryY = 0.0f;
                            this.secondaryX = 0.0f;
                            return true;
                        }
                        // Two pointers more than 4 mm apart on either axis become a pair, with the
                        // left pointer as the second point. Example: at 15 px/mm the threshold is
                        // 60 px. Here each point keeps its own y.
                        if (Math.abs(x1 - x2) > this.pixelsPerMm * 4.0f || Math.abs(y1 - y2) > this.pixelsPerMm * 4.0f) {
                            this.secondaryX = Math.min(x1, x2);
                            this.primaryX = Math.max(x1, x2);
                            this.secondaryY = this.secondaryX == x1 ? y1 : y2;
                            this.primaryY = this.secondaryX == x1 ? y2 : y1;
                            return true;
                        }
                        // Pointers closer than 4 mm count as one touch and fall through to the
                        // single-point update below.
                        this.secondaryY = 0.0f;
                        this.secondaryX = 0.0f;
                    }
                } else {
                    // Same pointer-up handling as in modes 1 and 3, but it also saves the pair's
                    // bounding box and the time so that a quick final lift can bring the span
                    // back.
                    if ((pointerAction & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_POINTER_UP) {
                        if (pointerAction == MotionEvent.ACTION_POINTER_UP) {
                            this.primaryX = x2;
                            this.primaryY = y2;
                        } else {
                            this.primaryX = x1;
                            this.primaryY = y1;
                        }
                        this.tapMinX = Math.min(x1, x2);
                        this.tapMinY = Math.min(y1, y2);
                        this.tapMaxX = Math.max(x1, x2);
                        this.tapMaxY = Math.max(y1, y2);
                        this.secondaryY = 0.0f;
                        this.secondaryX = 0.0f;
                        this.lastTapTime = System.currentTimeMillis();
                        return true;
                    }
                    // In modes 0 and 5 the x and y values are paired by min and max separately,
                    // because only x positions feed the ruler distance.
                    if (Math.abs(x1 - x2) > this.pixelsPerMm * 4.0f || Math.abs(y1 - y2) > this.pixelsPerMm * 4.0f) {
                        this.secondaryX = Math.min(x1, x2);
                        this.secondaryY = Math.min(y1, y2);
                        this.primaryX = Math.max(x1, x2);
                        this.primaryY = Math.max(y1, y2);
                        return true;
                    }
                }
            } else if (action == MotionEvent.ACTION_UP) {
                // ACTION_UP within 40 ms of the pointer-up means both fingers lifted together.
                if (lastTapTime > 0L && System.currentTimeMillis() - lastTapTime < 40L) {
                    liftedTogether = true;
                }
            } else if (action == MotionEvent.ACTION_DOWN) {
                // A fresh single touch clears the second point and cancels any pending span
                // restore.
                this.secondaryY = 0.0f;
                this.secondaryX = 0.0f;
                liftedTogether = false;
                lastTapTime = 0L;
            }
            // Restore the two-finger span when both fingers were lifted almost together
            if (liftedTogether) {
                this.secondaryX = tapMinX;
                this.secondaryY = tapMinY;
                this.primaryX = tapMaxX;
                this.primaryY = tapMaxY;
                this.postInvalidate();
                return true;
            }
            if (this.mode == 2 || this.mode == 3 || this.mode == 4) {
                throw null;
            }
            if (this.mode == 3) {
                throw null;
            }
            // A single pointer moves the main point. In mode 0, with no second point, the readout
            // measures from the ruler's zero to this x.
            this.primaryX = x;
            this.primaryY = y;

            if (this.mode == 3 && toggleEnabled) {
                if (x > viewWidth / 2) {
                    throw null;
                }
            }
            if (this.mode == 3 && toggleEnabled) {
                throw null;
            }

            if (this.mode == 3) {
                this.pointerDragged = true;
            }
            return true;
        }
        // Touches that are ignored while locked are still consumed, so they do not reach other
        // handlers.
        return true;
    }

}
