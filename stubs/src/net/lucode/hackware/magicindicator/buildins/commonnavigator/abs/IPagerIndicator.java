/*
 * Stand-in for MagicIndicator's indicator type (outside code that no registry serves): told which
 * title (by its bounds in the title row) is selected.
 */
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

public interface IPagerIndicator {

	void onSelectedBounds(int left, int right);
}
