package com.lanvafen.suitsdress;

import android.graphics.Bitmap;
import android.graphics.Color;

/**
 * Defines an image filtering kernel.
 * 
 * This kernel applies to a 3x3 matrix.
 * 
 * A kernel is used to apply effects
 * to an image.
 */

public class KernelFilter {

	public double[][] kernel;
	public double factor;
	public double offset;
	
	/**
	 * size sets the array dimensions, but applyKernel and setKernel read exactly 3x3, so size must
	 * be at least 3. By default the offset adds 1 to every channel.
	 */
	public KernelFilter(int size) 
	{
		factor = 1.0;
		offset = 1.0;
		kernel = new double[size][size];
	}
	
	/**
	 * Apply a filter to an image.
	 * 
	 * @param b             The image to be filtered.
	 * @param kernelFilter  The filter to be applied.
	 * @return              A filtered image.
	 */
	public static Bitmap applyKernel(Bitmap b, KernelFilter kernelFilter) 
	{
		int imageWidth = b.getWidth();
		int imageHeight = b.getHeight();
		Bitmap newImage=Bitmap.createBitmap(imageWidth,imageHeight,b.getConfig());
		
		int A;
		double R, G, B;

		int[][] sourcePixels = new int[3][3];

		// The loops stop two short of each edge and write at x+1, y+1. The one-pixel border of the
		// result stays as createBitmap left it, and an image under 3 pixels wide or high gives an
		// untouched result.
		for (int y = 0; y < imageHeight-2; ++y) {
			for (int x = 0; x < imageWidth-2; ++x) {

				// Get pixel for kernel
				for (int i = 0; i < 3; ++i)
					for (int j = 0; j < 3; ++j)
						sourcePixels[i][j] = b.getPixel(x+i, y+j);

				// Alpha is copied from the centre pixel without filtering.
				A = Color.alpha(sourcePixels[1][1]);
				R = G = B = 0;

				// Apply kernel
				for (int i = 0; i < 3; ++i) {
					for (int j = 0; j < 3; ++j) {
						R += Color.red(sourcePixels[i][j]) * kernelFilter.kernel[i][j];
						G += Color.green(sourcePixels[i][j]) * kernelFilter.kernel[i][j];
						B += Color.blue(sourcePixels[i][j]) * kernelFilter.kernel[i][j];
					}
				}
				
				// Example: sum 300, factor 2, offset 1 gives 151.
				R = (int)(R / kernelFilter.factor + kernelFilter.offset);
				if (R < 0) { R = 0; }
				else if (R > 255) { R = 255; }

				G = (int)(G / kernelFilter.factor + kernelFilter.offset);
				if (G < 0) { G = 0; }
				else if (G > 255) { G = 255; }

				B = (int)(B / kernelFilter.factor + kernelFilter.offset);
				if (B < 0) { B = 0; }
				else if (B > 255) { B = 255; }

				// Put it back
				newImage.setPixel(x+1, y+1, Color.argb(A, (int) R, (int) G, (int) B));
			}
		}
		
		return newImage;
	}
	/**
	 * Copies only the top-left 3x3 block, so inputKernel must be at least 3x3.
	 */
	public void setKernel(double[][] inputKernel)
	{
		for (int i = 0; i < 3; ++i) {
			for (int j = 0; j < 3; ++j) {
				this.kernel[i][j] = inputKernel[i][j];
			}
		}
	}
}
