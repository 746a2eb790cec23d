package com.quadeza.people;

import org.junit.Before;

/** ServerTestBase with the seeded member logged in before each test. */
abstract class LoggedInTestBase extends ServerTestBase {

    @Before
    public void logInSeededMember() {
        logIn();
    }
}
