/*
 * Names the tile kinds that can be offered, grouped by testing area, each with a function that
 * counts its items in one project. A TemplateTile only wraps a type for display and choice; the
 * registry turns the type into a working tile.
 */
package com.welvitro.ready.dashboard;

import com.eviware.soapui.model.project.Project;
import com.eviware.soapui.model.testsuite.TestCase;

import java.util.function.ToIntFunction;
import java.util.stream.Stream;

/**
 * A kind of tile that can be added to the dashboard.
 */
public class TemplateTile {
    public enum DashboardTileGroup {
        FUNCTIONAL_TESTING, LOAD_TESTING, SECURITY_TESTING
    }

    /**
     * The kinds of statistics tile, each with what it counts in a project.
     */
    public enum DynamicTileType {
        /**
         * getName gives the display text, while the enum's own name(), such as TEST_SUITES, is
         * what the registry stores as tile id.
         */
        TEST_SUITES("Test suites", DashboardTileGroup.FUNCTIONAL_TESTING, project -> project.getTestSuiteList().size()),
        /**
         * Counts test cases across all suites; the long stream count is cast to int.
         */
        TEST_CASES("Test cases", DashboardTileGroup.FUNCTIONAL_TESTING, project -> (int) testCases(project).count()),
        LOAD_TESTS("Load tests", DashboardTileGroup.LOAD_TESTING,
                project -> testCases(project).mapToInt(TestCase::getLoadTestCount).sum()),
        /**
         * For suites holding cases with 2 and 1 security tests this counts 3.
         */
        SECURITY_TESTS("Security tests", DashboardTileGroup.SECURITY_TESTING,
                project -> testCases(project).mapToInt(TestCase::getSecurityTestCount).sum());

        private final String name;
        private final DashboardTileGroup group;
        private final ToIntFunction<Project> counter;

        DynamicTileType(String name, DashboardTileGroup group, ToIntFunction<Project> counter) {
            this.name = name;
            this.group = group;
            this.counter = counter;
        }

        public String getName() {
            return name;
        }

        public DashboardTileGroup getGroup() {
            return group;
        }

        public int count(Project project) {
            return counter.applyAsInt(project);
        }

        /**
         * Flattens every suite's test cases into one stream, built anew on each call because a
         * stream can be consumed only once.
         */
        private static Stream<? extends TestCase> testCases(Project project) {
            return project.getTestSuiteList().stream().flatMap(testSuite -> testSuite.getTestCaseList().stream());
        }
    }

    private final DynamicTileType type;

    public TemplateTile(DynamicTileType type) {
        this.type = type;
    }

    public DynamicTileType getType() {
        return type;
    }

    @Override
    public String toString() {
        return type.getName();
    }
}
