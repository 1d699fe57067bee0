// Stand-in for com.futuremind.recyclerviewfastscroll.SectionTitleProvider (recyclerviewfastscroll 0.2):
// an adapter that names the section of a position, shown in the fast scroller's bubble.
package com.futuremind.recyclerviewfastscroll;

public interface SectionTitleProvider {

    String getSectionTitle(int position);
}
