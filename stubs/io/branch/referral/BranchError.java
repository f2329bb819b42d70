// Stands in for Branch's BranchError; links are made and read on the device here, so none is made.
package io.branch.referral;

public class BranchError {
}
