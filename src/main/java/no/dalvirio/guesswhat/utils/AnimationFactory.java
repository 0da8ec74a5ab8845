package no.dalvirio.guesswhat.utils;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Transformation;
import android.widget.ViewAnimator;

public final class AnimationFactory {

    public enum FlipDirection {
        LEFT_RIGHT,
        RIGHT_LEFT
    }

    private AnimationFactory() {
    }

    /**
     * Flips the view animator to its other child: the shown child turns away to the edge in the
     * first half of the duration, then the other one turns in from the opposite edge. The
     * in-animation is set on the animator, so callers can listen for the end of the flip on
     * getInAnimation().
     */
    public static void flipTransition(ViewAnimator viewAnimator, FlipDirection direction, long duration) {
        float sign = direction == FlipDirection.LEFT_RIGHT ? 1 : -1;
        Animation out = new FlipAnimation(0, 90 * sign);
        out.setDuration(duration / 2);
        out.setInterpolator(new AccelerateInterpolator());
        Animation in = new FlipAnimation(-90 * sign, 0);
        in.setDuration(duration / 2);
        in.setStartOffset(duration / 2);
        in.setInterpolator(new DecelerateInterpolator());
        viewAnimator.setOutAnimation(out);
        viewAnimator.setInAnimation(in);
        viewAnimator.showNext();
    }

    /**
     * Turns a view around its vertical centre line from one angle to another; past 90 degrees
     * its face is away.
     */
    private static class FlipAnimation extends Animation {
        private final float fromDegrees;
        private final float toDegrees;
        private final Camera camera = new Camera();
        private float centerX;
        private float centerY;

        FlipAnimation(float fromDegrees, float toDegrees) {
            this.fromDegrees = fromDegrees;
            this.toDegrees = toDegrees;
        }

        @Override
        public void initialize(int width, int height, int parentWidth, int parentHeight) {
            super.initialize(width, height, parentWidth, parentHeight);
            centerX = width / 2f;
            centerY = height / 2f;
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            float degrees = fromDegrees + (toDegrees - fromDegrees) * interpolatedTime;
            Matrix matrix = t.getMatrix();
            camera.save();
            camera.rotateY(degrees);
            camera.getMatrix(matrix);
            camera.restore();
            matrix.preTranslate(-centerX, -centerY);
            matrix.postTranslate(centerX, centerY);
        }
    }
}
