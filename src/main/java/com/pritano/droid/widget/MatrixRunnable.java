/*
 * Defers a call to base.setMatrixAnimated with the matrix and animate flag captured at
 * construction.
 */
package com.pritano.droid.widget;

import android.graphics.Matrix;

class MatrixRunnable implements Runnable {

	final ImageViewTouchBase base;

	private final Matrix matrix;
	
	private final boolean animate;

	MatrixRunnable(ImageViewTouchBase base, Matrix matrix, boolean animate) {
		this.base = base;
		this.matrix = matrix;
		this.animate = animate;
	}

	public void run() {
		base.setMatrixAnimated(matrix, animate);
	}
}
