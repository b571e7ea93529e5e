package ca.bralevo.components;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.event.InputEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.image.BufferedImage;

import org.junit.jupiter.api.Test;

class MagnifierTest {

	/**
	 * Sends a unit-scroll wheel event with the given modifiers straight to the listener; a
	 * negative rotation zooms in when Ctrl is held.
	 */
	static void wheel(Magnifier magnifier, int modifiers, int rotation) {
		magnifier.mouseWheelMoved(new MouseWheelEvent(magnifier.imagePanel, MouseWheelEvent.MOUSE_WHEEL, 0, modifiers, 4, 4, 0, false,
				MouseWheelEvent.WHEEL_UNIT_SCROLL, 1, rotation));
	}

	@Test
	void ctrlWheelZoomsTheImageAndShiftStepsByTen() {
		Magnifier magnifier = new Magnifier(new BufferedImage(10, 8, BufferedImage.TYPE_INT_ARGB));
		// Without Ctrl the wheel leaves the scale alone.
		wheel(magnifier, 0, -1);
		assertEquals(1, magnifier.scale);
		wheel(magnifier, InputEvent.CTRL_DOWN_MASK, -1);
		assertEquals(2, magnifier.scale);
		assertEquals(20, magnifier.imagePanel.getWidth());
		// Shift makes the step ten: 2 + 10 gives 12, and the 8-pixel height becomes 96.
		wheel(magnifier, InputEvent.CTRL_DOWN_MASK | InputEvent.SHIFT_DOWN_MASK, -1);
		assertEquals(12, magnifier.scale);
		assertEquals(96, magnifier.imagePanel.getHeight());
		// Zooming out stops at scale 1.
		wheel(magnifier, InputEvent.CTRL_DOWN_MASK | InputEvent.SHIFT_DOWN_MASK, 1);
		wheel(magnifier, InputEvent.CTRL_DOWN_MASK | InputEvent.SHIFT_DOWN_MASK, 1);
		wheel(magnifier, InputEvent.CTRL_DOWN_MASK, 1);
		wheel(magnifier, InputEvent.CTRL_DOWN_MASK, 1);
		assertEquals(1, magnifier.scale);
		assertEquals(10, magnifier.imagePanel.getWidth());
	}
}
