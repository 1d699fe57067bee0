// Stand-in for com.futuremind.recyclerviewfastscroll.viewprovider.ViewBehavior (recyclerviewfastscroll
// 0.2): what a fast scroller part does when its handle is grabbed or released and when the list scrolls.
package com.futuremind.recyclerviewfastscroll.viewprovider;

public interface ViewBehavior {

    void onHandleGrabbed();

    void onHandleReleased();

    void onScrollStarted();

    void onScrollFinished();
}
