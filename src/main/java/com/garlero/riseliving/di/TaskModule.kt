/*
 * Binds TaskDetailRepositoryImpl as ITaskDetailsRepository in the singleton component.
 */
package com.garlero.riseliving.di

import com.garlero.riseliving.ui.staff.taskManager.tasksDetails.repository.ITaskDetailsRepository
import com.garlero.riseliving.ui.staff.taskManager.tasksDetails.repository.TaskDetailRepositoryImpl
import dagger.Binds
import dagger.Module
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent

/** Bindings of the staff task manager's repositories. */
@Module
@InstallIn(SingletonComponent::class)
abstract class TaskModule {

    /**
     * Hilt builds the implementation itself and hands it to every injection point that asks for
     * ITaskDetailsRepository.
     */
    @Binds
    abstract fun bindTaskDetailsRepository(repository: TaskDetailRepositoryImpl): ITaskDetailsRepository
}
