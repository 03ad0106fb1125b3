/*
 * Connects a view's annotated public methods to a StatefulViewModel through reflection. It walks
 * the view's class and each ancestor that is an MVVMView, and for every VMProperty or VMCall
 * method it registers a handler on the view model. Each handler converts incoming Variant values
 * to the method's parameter types and invokes the method on the view. Signatures are checked once,
 * at bind time, and a bad one throws IllegalArgumentException. Suspend VMCall methods run in the
 * view's viewModelScope, and their result is reported when the coroutine finishes.
 */
package com.tencent.wemeet.sdk.appcommon.mvvm.annotation

import android.view.View
import com.tencent.wemeet.sdk.appcommon.StatefulViewModel
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.appcommon.coroutines.viewModelScope
import com.tencent.wemeet.sdk.appcommon.mvvm.MVVMView
import java.lang.reflect.Method
import java.lang.reflect.Modifier
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn
import kotlinx.coroutines.launch

object StatefulViewAnnotationProcessor {

    private const val TAG = "StatefulViewAnnotationProcessor"

    @Suppress("NestedBlockDepth")
    fun process(view: View, vm: StatefulViewModel) {
        // Starts from the runtime class because declaredMethods lists only the methods a class
        // declares itself, so inherited annotated methods are found only by climbing to
        // superclasses.
        var cls: Class<*>? = view.javaClass
        while (cls != null) {

            // Non-public methods are skipped without any error, even when they carry an
            // annotation.
            cls.declaredMethods.filter { Modifier.isPublic(it.modifiers) }
                .forEach {
                    processViewAnnotation(view, vm, it)
                }

            // The climb stops at the first superclass that is not assignable to MVVMView, so
            // ancestors above that point are never scanned.
            if (cls.superclass != null && MVVMView::class.java.isAssignableFrom(cls.superclass!!)) {
                // process annotation in parent class only if it subclasses MVVMView
                cls = cls.superclass
            } else {
                cls = null
            }
        }
    }

    private fun processViewAnnotation(
        view: View,
        vm: StatefulViewModel,
        method: Method
    ) {
        // The two checks are independent, so a method carrying both annotations is bound both as a
        // property and as a call.
        method.getAnnotation(VMProperty::class.java)?.let {
            bindProp(view, vm, it.name, method)
        }
        method.getAnnotation(VMCall::class.java)?.let {
            bindVMCall(view, vm, it.name, method)
        }
    }

    private fun bindVMCall(view: View, vm: StatefulViewModel, name: Int, method: Method) {
        // A view that is not an MVVMView fails here with ClassCastException before any validation
        // runs.
        val mvvmView = view as MVVMView<*>
        val isSuspend = isSuspend(method)
        checkVMCallMethodValid(mvvmView, vm, name, method, isSuspend)
        // Validation guarantees exactly one real parameter, and a suspend method's Continuation
        // comes last, so the first type is always the value parameter.
        val paramType = method.parameterTypes.first()
        vm.bindViewModelCall(name, object : StatefulViewModel.ViewModelCallHandler {
            override fun handleViewModelCall(params: Variant, call: StatefulViewModel.ViewModelCall) {
                // Non-suspend methods run synchronously and return at once; suspend ones return
                // only after the launched coroutine completes.
                if (!isSuspend) {
                    val convertedParam = paramType.convertValue(params)
                    returns(call, method.invoke(view, convertedParam))
                } else {
                    mvvmView.viewModelScope.launch {
                        val convertedParam = paramType.convertValue(params)
                        val ret = method.invokeSuspend(view, convertedParam)
                        returns(call, ret)
                    }
                }
            }
        })
    }

    private fun checkVMCallMethodValid(
        view: MVVMView<*>,
        vm: StatefulViewModel,
        name: Int,
        method: Method,
        isSuspendMethod: Boolean
    ) {
        // The count leaves out a trailing Continuation, so a suspend fun with one value parameter
        // passes with two reflected parameters.
        if (!(
            method.getActualParameterCount() == 1 &&
                method.parameterTypes.first().isSupportedType()
            )
        ) {
            throw IllegalArgumentException(
                "illegal method signature(method must only have one supported parameter): " +
                    "view = $view, name = $name, method = $method, vmType = ${vm.viewModelType}"
            )
        }
        // Only non-suspend methods have their return type checked, because a suspend method's
        // reflected return type does not show its declared result.
        if (!isSuspendMethod && !(
                method.returnType == Unit::class.java ||
                    method.returnType == Void.TYPE ||
                    method.returnType.isSupportedType()
                )
        ) {
            throw IllegalArgumentException(
                "illegal method signature(method must return something can be converted to variant): " +
                    "view = $view, name = $name, method = $method, vmType = ${vm.viewModelType}"
            )
        }
    }

    /**
     * A suspend method is recognised by its last parameter being Continuation; for example,
     * suspend fun f(x: Int): String reflects as (int, Continuation).
     */
    private fun isSuspend(method: Method) = method.parameterTypes.lastOrNull() == Continuation::class.java

    private fun Method.getActualParameterCount() =
        parameterTypes.size - (if (isSuspend(this)) 1 else 0)

    /**
     * Null and Unit both become Variant.EMPTY, a VariantSubclass is unwrapped to its inner
     * variant, and any other value goes through Variant.ofAny.
     */
    internal fun returns(call: StatefulViewModel.ViewModelCall, result: Any?) {
        when (result) {
            null -> call.returns(Variant.EMPTY)
            is Unit -> call.returns(Variant.EMPTY)
            is Variant -> call.returns(result)
            is Variant.VariantSubclass -> result.variant.also { call.returns(it) }
            else -> {
                call.returns(Variant.ofAny(result))
            }
        }
    }

    private fun bindProp(view: View, vm: StatefulViewModel, name: Int, method: Method) {
        if (!isPropMethodParametersValid(method)) {
            throw IllegalArgumentException("view = $view, name = $name, method = $method, vmType = ${vm.viewModelType}")
        }
        val paramTypes = method.parameterTypes
        // isPropMethodParametersValid has already limited the count to 0–2, so the else branch is
        // unreachable. With two parameters, the first receives the new value and the second the
        // old value.
        when (paramTypes.size) {
            0 -> {
                bindProp(vm, name, method, view) { _: Variant, _: Variant ->
                    method.invoke(view)
                }
            }
            1 -> {
                val newValueType = paramTypes[0]
                bindProp(vm, name, method, view) { newValue: Variant, _: Variant ->
                    val newValueArg = newValueType.convertValue(newValue)
                    method.invoke(view, newValueArg)
                }
            }
            2 -> {
                val newValueType = paramTypes[0]
                val oldValueType = paramTypes[1]
                bindProp(vm, name, method, view) { newValue: Variant, oldValue: Variant ->
                    val newValueArg = newValueType.convertValue(newValue)
                    val oldValueArg = oldValueType.convertValue(oldValue)
                    method.invoke(view, newValueArg, oldValueArg)
                }
            }
            else -> {
                throw AssertionError("Code Bug")
            }
        }
    }

    private fun bindProp(
        vm: StatefulViewModel,
        name: Int,
        method: Method,
        view: View,
        handler: (Variant, Variant) -> Unit
    ) {
        // Method.invoke wraps anything the target throws in InvocationTargetException, so e.cause
        // yields the view method's own exception for PropChangeDispatchException.
        vm.bindProp(name) { newValue: Variant, oldValue: Variant ->
            try {
                handler(newValue, oldValue)
            } catch (e: Exception) {
                throw PropChangeDispatchException(view, vm.viewModelType, name, method, e.cause ?: e)
            }
        }
    }

    private fun isPropMethodParametersValid(method: Method): Boolean {
        val paramTypes = method.parameterTypes
        when (paramTypes.size) {
            0 -> {}
            1 -> {
                if (!paramTypes[0].isSupportedType()) return false
            }
            2 -> {
                if (!(paramTypes[0].isSupportedType() && paramTypes[1].isSupportedType())) return false
            }
            else -> {
                return false
            }
        }
        return true
    }

    /**
     * Matching is by exact class. Int::class.java is primitive int, so a boxed Integer or a
     * nullable Int? parameter is rejected.
     */
    private fun Class<*>.isSupportedType(): Boolean {
        return this == Int::class.java ||
            this == Boolean::class.java ||
            this == Long::class.java ||
            this == Double::class.java ||
            this == String::class.java ||
            this == Variant.List::class.java ||
            this == Variant.Map::class.java ||
            this == Variant::class.java
    }

    /**
     * The branches must cover every type accepted by isSupportedType, or a validated method hits
     * the AssertionError at dispatch. A Long parameter is filled from asInteger.
     */
    internal fun Class<*>.convertValue(value: Variant): Any? {
        return when (this) {
            Int::class.java -> value.asInt()
            Boolean::class.java -> value.asBoolean()
            Long::class.java -> value.asInteger()
            Double::class.java -> value.asDouble()
            String::class.java -> value.asString()
            Variant.List::class.java -> value.asList()
            Variant.Map::class.java -> value.asMap()
            Variant::class.java -> value
            else -> throw AssertionError("code bug")
        }
    }

    // Invokes a suspend method reflectively, passing the current continuation as the last argument.
    suspend fun Method.invokeSuspend(target: Any?, vararg args: Any?): Any? {
        // If the invoked method suspends, it returns the suspended marker, and the caller resumes
        // later with the real result; otherwise its return value is the result immediately.
        return suspendCoroutineUninterceptedOrReturn { cont ->
            invoke(target, *args, cont)
        }
    }
}
