/*
 * The four editor modes: no tool, filter, sticker and paint.
 */
package lib.image.processing.view;

/**
 * Same constants as PhotoProcessingView.EditorType, but a separate type that cannot be passed in
 * its place.
 */
public enum EditorType {
	NONE, FILTER, STICKER, PAINT
}
