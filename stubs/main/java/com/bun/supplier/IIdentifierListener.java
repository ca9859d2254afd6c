// Stand-in for the MSA OAID SDK's listener type (com.bun.supplier), which no registry serves.
package com.bun.supplier;

public interface IIdentifierListener {
    void OnSupport(boolean supported, IdSupplier idSupplier);
}
