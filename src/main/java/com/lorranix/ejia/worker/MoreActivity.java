/*
 * Declares an activity with no members, relying wholly on BaseActivity.
 */
package com.lorranix.ejia.worker;

public class MoreActivity extends BaseActivity {
}
