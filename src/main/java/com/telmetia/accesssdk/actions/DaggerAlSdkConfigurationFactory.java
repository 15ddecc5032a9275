/*
 * Wires the SDK objects together. It builds a service-provider factory from five service
 * factories, then builds an AlSdkConfiguration provider from the mutable configuration, that
 * service provider and the action provider. Builder.build() and create() both just make a new
 * instance.
 */
package com.telmetia.accesssdk.actions;

import dagger.internal.DoubleCheck;

import javax.inject.Provider;

public final class DaggerAlSdkConfigurationFactory implements AlSdkConfigurationFactory {
  public AlServiceProvider_Factory alServiceProvider;

  public Provider<AlSdkConfiguration>
      alSdkConfigurationProvider;

  public DaggerAlSdkConfigurationFactory() {
    initialize();
  }

  public static Builder builder() {
    return new Builder();
  }

  public static AlSdkConfigurationFactory create() {
    return new Builder().build();
  }

  @SuppressWarnings("unchecked")
  private void initialize() {
    // This must run first, because the configuration provider built below takes alServiceProvider
    // as its input.
    this.alServiceProvider =
        AlServiceProvider_Factory.create(
            (Provider) AlEnrollmentService_Factory.create(),
            (Provider) AlRightsService_Factory.create(),
            (Provider) AlStorageService_Factory.create(),
            (Provider) AlDeviceSearchService_Factory.create(),
            (Provider) AlAuthenticationService_Factory.create());
    // DoubleCheck makes the configuration lazy and created once, so every sdkConfiguration() call
    // on this factory returns the same object.
    this.alSdkConfigurationProvider =
        DoubleCheck.provider(
            AlSdkConfiguration_Factory.create(
                AlMutableSdkConfiguration_Factory.create(),
                alServiceProvider,
                AlActionProvider_Factory.create()));
  }

  @Override
  public AlSdkConfiguration sdkConfiguration() {
    return alSdkConfigurationProvider.get();
  }

  public static final class Builder {
    public Builder() {}

    public AlSdkConfigurationFactory build() {
      return new DaggerAlSdkConfigurationFactory();
    }
  }
}
