package com.tencent.wemeet.uikit.loader.api

/**
 * Marker subtype with no members, implemented by DensityConverter.
 */
interface DensityLoaderApi : LoaderApi{

}
