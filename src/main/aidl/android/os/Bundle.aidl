package android.os;

// The framework's own parcelable, as its framework.aidl declares it.
parcelable Bundle;
