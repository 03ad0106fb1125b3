/*
 * Empty base interface that the loader API interfaces here extend.
 */
package com.tencent.wemeet.uikit.loader.api

interface LoaderApi {

}
