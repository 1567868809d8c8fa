package com.pritano.droid.widget;

class MatrixRunnable implements Runnable {

	final ImageViewTouchBase base;

	private final Matrix2 matrix;
	
	private final boolean animate;

	MatrixRunnable(ImageViewTouchBase base, Matrix2 matrix, boolean animate) {
		this.base = base;
		this.matrix = matrix;
		this.animate = animate;
	}

	/**
	 * Applies the stored matrix on the base view and passes the animate flag through unchanged.
	 */
	public void run() {
		base.setMatrixAnimated(matrix, animate);
	}
}
