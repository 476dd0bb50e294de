/*
 * Manages a card's a4 background. The six-argument a() builds an a4, sets it on the card and sets
 * the padding. Later calls fetch that same a4 from cardView.d() to read or change it. Elevation
 * changes re-run updateCardPadding; radius and colour changes do not. The no-argument a() assigns
 * a drawing callback to a4.r that paints a rounded rectangle from four quarter arcs and three
 * rectangles.
 */
package unnamed;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

public class RoundRectDrawableDelegate implements y3 {

    /**
     * One rect reused by every draw through the callback below.
     */
    public final RectF mCornerRect = new RectF();

    @Override
    public void a() {
        a4.r =
                new a4.a() {
                    @Override
                    public void a(Canvas canvas, RectF bounds, float cornerRadius,
                            Paint paint) {
                        final float twoRadius = cornerRadius * 2;
                        // For 100x60 bounds with radius 8, innerWidth is 83 and innerHeight 43,
                        // the distance between neighbouring arc centres along each edge.
                        final float innerWidth = bounds.width() - twoRadius - 1;
                        final float innerHeight = bounds.height() - twoRadius - 1;
                        // Radii below one skip the arcs and the top and bottom strips, leaving
                        // only the centre rectangle.
                        if (cornerRadius >= 1f) {
                            // Arcs are drawn half a pixel larger than cornerRadius, 8.5 for a
                            // radius of 8.
                            float roundedCornerRadius = cornerRadius + .5f;
                            mCornerRect.set(-roundedCornerRadius, -roundedCornerRadius,
                                    roundedCornerRadius, roundedCornerRadius);
                            int saved = canvas.save();
                            canvas.translate(bounds.left + roundedCornerRadius,
                                    bounds.top + roundedCornerRadius);
                            // Each arc sweeps 90 degrees from 180, the top-left quarter in local
                            // axes; each translate-then-rotate that follows moves the origin to
                            // the next corner clockwise and turns the axes, so the same arc fills
                            // that corner.
                            canvas.drawArc(mCornerRect, 180, 90, true, paint);
                            canvas.translate(innerWidth, 0);
                            canvas.rotate(90);
                            canvas.drawArc(mCornerRect, 180, 90, true, paint);
                            canvas.translate(innerHeight, 0);
                            canvas.rotate(90);
                            canvas.drawArc(mCornerRect, 180, 90, true, paint);
                            canvas.translate(innerWidth, 0);
                            canvas.rotate(90);
                            canvas.drawArc(mCornerRect, 180, 90, true, paint);
                            // Undoes the translations and rotations so the rectangles below use
                            // the original coordinates.
                            canvas.restoreToCount(saved);

                            //draw top and bottom pieces
                            canvas.drawRect(bounds.left + roundedCornerRadius - 1f, bounds.top,
                                    bounds.right - roundedCornerRadius + 1f,
                                    bounds.top + roundedCornerRadius, paint);

                            // Like the top strip, the bottom one runs from one pixel before the
                            // left arc centre to one past the right, so it overlaps both arcs.
                            canvas.drawRect(bounds.left + roundedCornerRadius - 1f,
                                    bounds.bottom - roundedCornerRadius,
                                    bounds.right - roundedCornerRadius + 1f, bounds.bottom, paint);
                        }
                        // center
                        canvas.drawRect(bounds.left, bounds.top + cornerRadius,
                                bounds.right, bounds.bottom - cornerRadius, paint);
                    }
                };
    }

    @Override
    public ColorStateList b(x3 cardView) {
        return getCardDrawable(cardView).b();
    }

    @Override
    public float c(x3 cardView) {
        return getCardDrawable(cardView).g();
    }

    @Override
    public float d(x3 cardView) {
        return getCardDrawable(cardView).c();
    }

    @Override
    public float e(x3 cardView) {
        return getCardDrawable(cardView).e();
    }

    @Override
    public float f(x3 cardView) {
        return getCardDrawable(cardView).f();
    }

    @Override
    public void h(x3 cardView) {
        a4 backgroundDrawable = getCardDrawable(cardView);
        // Passes cardView.b() to the drawable again and recomputes padding, as the setup call
        // does.
        backgroundDrawable.a(cardView.b());
        updateCardPadding(cardView);
    }

    @Override
    public void g(x3 cardView) {
    }

    /**
     * Casts whatever cardView.d() holds, so the card must first have been set up by the
     * six-argument a().
     */
    public final a4 getCardDrawable(x3 cardView) {
        return (a4) cardView.d();

    }

    public void updateCardPadding(x3 cardView) {
        // The a4 fills prevPadding; then the card gets the ceilings of f and e as two ints, e.g.
        // 12.2 becomes 13, and then the four padding values.
        Rect prevPadding = new Rect();
        getCardDrawable(cardView).b(prevPadding);
        cardView.a((int) Math.ceil(f(cardView)),
                (int) Math.ceil(e(cardView)));
        cardView.a(prevPadding.left, prevPadding.top, prevPadding.right,
                prevPadding.bottom);
    }

    @Override
    public void a(x3 cardView, Context context,
            ColorStateList backgroundColor, float radius,
            float elevation, float maxElevation) {
        a4 backgroundDrawable = newRoundRectDrawable(context, backgroundColor,
                radius, elevation, maxElevation);
        backgroundDrawable.a(cardView.b());
        cardView.a(backgroundDrawable);
        updateCardPadding(cardView);
    }

    @Override
    public void b(x3 cardView, float radius) {
        getCardDrawable(cardView).c(radius);
    }

    @Override
    public void c(x3 cardView, float elevation) {
        getCardDrawable(cardView).b(elevation);
        updateCardPadding(cardView);
    }

    public final a4 newRoundRectDrawable(Context context, ColorStateList backgroundColor,
            float radius, float elevation, float maxElevation) {
        return new a4(context.getResources(), backgroundColor, radius,
                elevation, maxElevation);
    }

    @Override
    public void a(x3 cardView, ColorStateList color) {
        getCardDrawable(cardView).b(color);
    }

    @Override
    public void a(x3 cardView, float elevation) {
        getCardDrawable(cardView).a(elevation);
        updateCardPadding(cardView);
    }

    @Override
    public float a(x3 cardView) {
        return getCardDrawable(cardView).d();
    }
}
