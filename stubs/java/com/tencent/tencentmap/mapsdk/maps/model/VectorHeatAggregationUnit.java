// Stand-in for the Tencent map SDK (com.tencent.tencentmap.mapsdk.maps): VectorHeatAggregationUnit, one cell of an
// aggregated heat map. The stand-in engine computes no cells, so none is ever made.
package com.tencent.tencentmap.mapsdk.maps.model;

public final class VectorHeatAggregationUnit {
    private VectorHeatAggregationUnit() {
    }
}
