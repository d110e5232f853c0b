// Stand-in for the maker's commonj library (not published here): a marker for components started on first use.
package com.github.dalbetor.base.commonj.components;

public interface LazyComponent {
}
